/*
 * Factors a positive dimensionless integer with Factorizer.factorExpr. The argument must be a unit
 * expression, then dimensionless, then an integer with positive sign; a non-unit gets its own
 * message, and every later failure falls through to one shared error.
 */
package calrira.function;

import calrira.core.CalriraNumber;
import calrira.core.NumericValue;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.UnitExpression;
import calrira.units.Unit;
import calrira.units.UnitMath;

class FactorFunction extends ElementwiseFunction {
    private final MathFunctionSource owner;

    FactorFunction(final MathFunctionSource owner, final boolean cacheable) throws ArgumentException {
        super(cacheable);
        this.owner = owner;
    }

    @Override
    protected Expression applyElement(Environment env, Expression arg) throws ExpressionException {
        if (!(arg instanceof UnitExpression)) {
            // Non-unit arguments fail at once, before any numeric test.
            throw new ArgumentException("Argument to factor[num] should be a positive integer.", arg);
        }
        Unit argUnit = ((UnitExpression) arg).getUnit();
        if (UnitMath.isDimensionless(argUnit)) {
            NumericValue val = argUnit.getScale();
            if (val.isInteger()) {
                // The cast relies on isInteger() having returned true.
                CalriraNumber nn = (CalriraNumber) val;
                // Zero and negatives fail this test; for example -6 has sign -1 and falls through
                // to the error below.
                if (nn.sign() > 0) {
                    return Factorizer.factorExpr(nn);
                }
            }
        }

        // Shared end point for dimensioned units, non-integers, zero and negatives.
        throw new ArgumentException("Argument to factor[num] must be a positive, " +
                "dimensionless integer.", arg);
    }
}
