/*
 * Tests whether a dimensionless real value is below zero. Instead of throwing, every argument that
 * is not a dimensionless real gives false, so the function is total over its input.
 */
package calrira.function;

import calrira.core.NumericValue;
import calrira.core.Real;
import calrira.expr.BooleanValues;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.UnitExpression;
import calrira.units.Unit;
import calrira.units.UnitMath;

class IsNegativeFunction extends ElementwiseFunction {

    private final MathFunctionSource owner;
    IsNegativeFunction(final MathFunctionSource owner, final boolean cacheable) {
        super(cacheable);
        this.owner = owner;
    }

    @Override
    protected Expression applyElement(Environment env, Expression arg) throws ExpressionException {
        if (arg instanceof UnitExpression) {
            Unit argUnit = ((UnitExpression) arg).getUnit();
            if (UnitMath.isDimensionless(argUnit)) {
                NumericValue val = argUnit.getScale();
                // The cast to Real relies on isReal; a non-real scale skips it and yields false.
                if (val.isReal()) {
                    // Zero has sign 0 and gives false, as does -3 metres, which fails the
                    // dimensionless test earlier.
                    return BooleanValues.getInstance(((Real) val).sign() < 0);
                }
            }
        }
        // Non-units, dimensioned units and non-real scales all land here.
        return BooleanValues.FALSE;
    }
}
