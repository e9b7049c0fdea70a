/*
 * Each element reaches applyElement, which reads the scale of a dimensionless unit, hands it to
 * IntervalSupport.approxLog2 and wraps that result with DimensionlessUnitValue.ofDouble.
 */
package calrira.function;

import calrira.core.AbstractRationalException;
import calrira.core.IntervalSupport;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.UnitExpression;
import calrira.expr.DimensionlessUnitValue;
import calrira.units.Unit;
import calrira.units.UnitMath;

/** Applies an approximate base-2 logarithm to a dimensionless number. */

class ApproxLog2Function extends ElementwiseFunction {
    private final MathFunctionSource owner;

    ApproxLog2Function(final MathFunctionSource owner, final boolean cacheable) throws ArgumentException, AbstractRationalException {
        super(cacheable);
        this.owner = owner;
    }

    @Override
    protected Expression applyElement(Environment env, Expression arg) throws ExpressionException, AbstractRationalException {
        if (arg instanceof UnitExpression) {
            Unit u = ((UnitExpression) arg).getUnit();
            // Only the scale is read, so the unit's dimensions must cancel first; a dimensioned
            // quantity such as a length skips this branch.
            if (UnitMath.isDimensionless(u))
                return DimensionlessUnitValue.ofDouble(IntervalSupport.approxLog2(u.getScale()));
        }
        // Reached for any non-unit argument and for any dimensioned unit; no fallback value is
        // returned.
        throw new ArgumentException("Argument to approxLog2 should be a dimensionless number.", arg);
    }

}
