/*
 * Binary subtraction: ArrayUtils.subtract does the work with false as its third argument, and a
 * DimensionException from it is rethrown as a DimensionMismatchException. Other exceptions pass
 * through unchanged.
 */
package calrira.function;

import calrira.core.AbstractRationalException;
import calrira.errors.DimensionException;
import calrira.expr.DimensionMismatchException;
import calrira.expr.ArrayUtils;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

class SubtractFunction extends BinaryFunction
{
   private final MathFunctionSource owner;
   SubtractFunction(MathFunctionSource bf2, boolean nodump) throws AbstractRationalException, ExpressionException
   {
      super(nodump);
      owner = bf2;
   }

   protected Expression doMethod(Environment env, Expression arg0, Expression arg1) throws ExpressionException, AbstractRationalException
   {
      try
      {
         return ArrayUtils.subtract(arg0, arg1, false, env);
      }
      catch (DimensionException e)
      {
         // The new message is prefixed with "subtract:" and followed by the original message; the
         // original exception is kept as the cause, with this function and env attached.
         throw new DimensionMismatchException("subtract: arguments are not conformal:\n  " +
                                              e.getMessage(), e, this, env);
      }
   }
}
