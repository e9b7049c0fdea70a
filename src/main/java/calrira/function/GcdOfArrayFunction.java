/*
 * Function applied to each element, meant for array arguments. It turns the argument into a list,
 * then into an array of integers, passes that array to CalriraNumber.gcdOfAll and wraps the result
 * as a dimensionless value.
 */
package calrira.function;

import calrira.core.CalriraNumber;
import calrira.expr.ArgumentException;
import calrira.expr.ArrayUtils;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.DimensionlessUnitValue;

class GcdOfArrayFunction extends ElementwiseFunction {
    private final MathFunctionSource parent;
    GcdOfArrayFunction(MathFunctionSource parent, boolean lazy) throws ArgumentException {super(lazy);
        this.parent = parent;
    }

    /**
     * Any ExpressionException raised by the list or integer conversion, or by the later steps, is
     * caught and replaced.
     */
    protected Expression applyElement(Environment env, Expression arg) throws ExpressionException {
        try
        {
            return DimensionlessUnitValue.valueOf(CalriraNumber.gcdOfAll( ArrayUtils.toCalriraIntegerArray(
                                      ArrayUtils.toList(arg, env), env)));
        }
        catch (ExpressionException e)
        {
            // The replacement keeps no detail from the caught exception, so a non-integer element
            // and a non-list argument give the same message.
            throw new ArgumentException("Arguments to gcd[array] must be integers.", this);
        }
    }

}
