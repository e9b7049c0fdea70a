/*
 * Two-argument multiplication builtin. doMethod passes both operands to ArrayUtils.multiply with
 * false as its flag. A DimensionException from that call is turned into a
 * DimensionMismatchException.
 */
package calrira.function;

import calrira.core.AbstractRationalException;
import calrira.errors.DimensionException;
import calrira.expr.DimensionMismatchException;
import calrira.expr.ArrayUtils;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

class MulFunction extends BinaryFunction
{
   private final MathFunctionSource owner;
   MulFunction(MathFunctionSource bf2, boolean nodump) throws AbstractRationalException, ExpressionException
   {
      super(nodump);
      owner = bf2;
   }

   protected Expression doMethod(Environment env, Expression arg0, Expression arg1) throws ExpressionException, AbstractRationalException
   {
      try
      {
         return ArrayUtils.multiply(arg0, arg1, false, env);
      }
      catch (DimensionException e)
      {
         // The new message puts "mul: arguments are not conformal" ahead of the original text. The
         // cause, this function and the environment are kept for reporting.
         throw new DimensionMismatchException("mul: arguments are not conformal:\n  " +
                                              e.getMessage(), e, this, env);
      }
   }
}
