/*
 * Logarithm of the second number in the base given by the first, computed by IntervalSupport.log
 * and returned as a dimensionless value.
 */
package calrira.function;

import calrira.core.AbstractRationalException;
import calrira.core.IntervalSupport;
import calrira.core.NumericValue;
import calrira.expr.DivisionByZeroException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.DimensionlessUnitValue;

class LogBaseFunction extends AbstractDoubleArgNumericFunction {
    private final MathFunctionSource parent;
    LogBaseFunction(MathFunctionSource parent, boolean lazy) throws DivisionByZeroException {super(lazy);
        this.parent = parent;
    }

    protected Expression compute(Environment env, NumericValue base, NumericValue arg)
        throws ExpressionException
    {try
        {
            // Argument order is log[base, arg], so log[2, 8] passes base 2 and argument 8.
            return DimensionlessUnitValue.valueOf(IntervalSupport.log(base, arg));
        }
        catch (AbstractRationalException re)
        {
            // Every AbstractRationalException from the log is reported as DivisionByZeroException,
            // with both inputs and the original error in the message.
            throw new DivisionByZeroException("Error in log[" + base + "," + arg +
                                              "]:\n  " + re, this);
        }
    }

}
