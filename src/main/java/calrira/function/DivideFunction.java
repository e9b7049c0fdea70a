/*
 * Divides the first argument by the second through ArrayUtils.divide, passing false and the
 * environment along, and turns a DimensionException from that call into a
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

class DivideFunction extends BinaryFunction
{
   private final MathFunctionSource owner;
   DivideFunction(MathFunctionSource bf2, boolean nodump) throws AbstractRationalException, ExpressionException
   {
      super(nodump);
      owner = bf2;
   }

   protected Expression doMethod(Environment env, Expression arg0, Expression arg1) throws ExpressionException, AbstractRationalException
   {
      try
      {
         return ArrayUtils.divide(arg0, arg1, false, env);
      }
      catch (DimensionException e)
      {
         // The new message puts a fixed prefix before the original text, and the original
         // exception is kept as the cause.
         throw new DimensionMismatchException("divide: arguments are not conformal:\n  " +
                                              e.getMessage(), e, this, env);
      }
   }
}
