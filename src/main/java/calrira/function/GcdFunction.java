/*
 * Two-argument numeric function that hands both numeric values to IntervalSupport.combineNumbers
 * and wraps the result as a dimensionless value. A ConformalityError from that call becomes an
 * ArgumentException, with this function as the offending expression.
 */
package calrira.function;

import calrira.core.IntervalSupport;
import calrira.core.NumericValue;
import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.DimensionlessUnitValue;

class GcdFunction extends AbstractDoubleArgNumericFunction {
    private final MathFunctionSource parent;
    GcdFunction(MathFunctionSource parent, boolean lazy) throws ArgumentException {super(lazy);
        this.parent = parent;
    }

    protected Expression compute(Environment env, NumericValue first, NumericValue second) throws ExpressionException {
        try
        {
            return DimensionlessUnitValue.valueOf(IntervalSupport.combineNumbers(first, second));
        }
        catch (ConformalityError ce)
        {
            // The ConformalityError is not chained, so its own details are lost and only this
            // fixed message reaches the caller.
            throw new ArgumentException("Arguments to gcd must all be dimensionless integers.", this);
        }
    }

}
