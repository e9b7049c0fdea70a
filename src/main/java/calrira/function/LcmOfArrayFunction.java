/*
 * Least common multiple of all elements of a list: the argument is turned into a list, each
 * element into an integer, and CalriraNumber.lcmOfAll combines them into one dimensionless value.
 */
package calrira.function;

import calrira.core.CalriraNumber;
import calrira.expr.ArgumentException;
import calrira.expr.ArrayUtils;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.DimensionlessUnitValue;

class LcmOfArrayFunction extends ElementwiseFunction {
    private final MathFunctionSource parent;
    LcmOfArrayFunction(MathFunctionSource parent, boolean lazy) throws ArgumentException {super(lazy);
        this.parent = parent;
    }

    protected Expression applyElement(Environment env, Expression arg) throws ExpressionException {
        try
        {
            // Conversion happens in two steps, first to a list and then to integers, so either
            // step can fail.
            return DimensionlessUnitValue.valueOf(CalriraNumber.lcmOfAll( ArrayUtils.toCalriraIntegerArray(
                                      ArrayUtils.toList(arg, env), env)));
        }
        catch (ExpressionException e)
        {
            // Any ExpressionException from conversion or from lcmOfAll, including a non-list
            // argument, becomes this one ArgumentException, and the original exception is not
            // attached.
            throw new ArgumentException("Arguments to lcm[array] must be integers.", this);
        }
    }

}
