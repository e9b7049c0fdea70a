/*
 * Computes the reciprocal of its argument through ArrayUtils.reciprocal, passing false as the
 * flag, and translates the two failure kinds into expression-level exceptions.
 */
package calrira.function;

import calrira.core.AbstractRationalException;
import calrira.expr.ArrayUtils;
import calrira.expr.DimensionMismatchException;
import calrira.expr.DivisionByZeroException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.errors.DimensionException;

class InverseFunction extends ElementwiseFunction {
    private final MathFunctionSource parent;
    InverseFunction(MathFunctionSource parent, boolean lazy) throws ExpressionException {super(lazy);
        this.parent = parent;
    }

    protected Expression applyElement(Environment env, Expression arg)
        throws ExpressionException, AbstractRationalException
    {try
        {
            return ArrayUtils.reciprocal(arg, false, env);
        }
        catch (AbstractRationalException re)
        {
            // An AbstractRationalException from the reciprocal is reported as a
            // DivisionByZeroException, with the formatted call and the exception text in the
            // message.
            throw new DivisionByZeroException("Error in reciprocal[" + env.format(arg) + "]:\n  " + re, this);
        }
        catch (DimensionException de)
        {
            // A DimensionException becomes a DimensionMismatchException that carries the original
            // exception as its cause.
            throw new DimensionMismatchException("Error in reciprocal[" + env.format(arg) + "]:\n  " + de, de, arg, env);
        }
    }}
