/*
 * Returns, as a dimensionless value, the integer square root that NumberMath.sqrtNearestInteger
 * computes for a numeric argument. A ConformalityError from either the conversion or the root is
 * turned into an ArgumentException.
 */
package calrira.function;

import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.DimensionlessUnitValue;
import calrira.core.NumberMath;

class SqrtNearestIntegerFunction extends ElementwiseFunction {
    private final MathFunctionSource parent;
    SqrtNearestIntegerFunction(MathFunctionSource parent, boolean lazy) throws ArgumentException {super(lazy);
        this.parent = parent;
    }

    protected Expression applyElement(Environment env, Expression arg)
        throws ArgumentException
    {try
        {
            return DimensionlessUnitValue.valueOf(NumberMath.sqrtNearestInteger(BuiltinFunctions.asNumber(arg)));
        } catch (ConformalityError ce ) {
            // The exception points at this function rather than at arg; the argument itself
            // appears in the message, formatted by env.
            throw new ArgumentException("Argument to sqrtNearestInteger must be a non-negative integer.  Argument was " + env.format(arg), this);
        }

    }

}
