/*
 * Implements hypotenuse by summing an array argument through ArrayUtils.sum. A non-array argument
 * falls through to an argument error, and failures inside the sum are remapped to the expression
 * layer's own exception types.
 */
package calrira.function;

import calrira.core.AbstractRationalException;
import calrira.errors.DimensionException;
import calrira.expr.ArgumentException;
import calrira.expr.ArrayUtils;
import calrira.expr.DimensionMismatchException;
import calrira.expr.DivisionByZeroException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.IndexedExpressionList;

class HypotenuseFunction extends ElementwiseFunction {
    private final MathFunctionSource parent;
    HypotenuseFunction(MathFunctionSource parent, boolean lazy) throws ExpressionException {super(lazy);
        this.parent = parent;
    }

    protected Expression applyElement(Environment env, Expression arg)
        throws ExpressionException, AbstractRationalException
    {try
        {
            // Only IndexedExpressionList values are handled; anything else skips the try block and
            // reaches the throw at the end.
            if (arg instanceof IndexedExpressionList)
            {
                return ArrayUtils.sum(
                            (IndexedExpressionList) arg, env);
            }
        }
        catch (DimensionException de)
        {
            // A DimensionException from summing non-conformal elements becomes a
            // DimensionMismatchException that carries the cause and the environment.
            throw new DimensionMismatchException("Arguments to hypotenuse must be conformal.", de, this, env);
        }
        catch (AbstractRationalException re)
        {
            // Any AbstractRationalException raised during the sum is reported as a
            // DivisionByZeroException whose message includes the original exception text.
            throw new DivisionByZeroException(
                "hypotenuse:  numeric exception " + re,
                this);
        }

        throw new ArgumentException("hypotenuse:  argument must be an array.", arg);

    }}
