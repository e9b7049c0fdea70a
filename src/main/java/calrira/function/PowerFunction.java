/*
 * Evaluates power by handing both operands and the environment to ArrayUtils.power with its
 * boolean option false. A DimensionException from that call is rethrown as a
 * DimensionMismatchException that keeps the original message, carries the original exception, and
 * names this function and the environment.
 */
package calrira.function;

import calrira.core.AbstractRationalException;
import calrira.errors.DimensionException;
import calrira.expr.DimensionMismatchException;
import calrira.expr.ArrayUtils;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

class PowerFunction extends BinaryFunction
{
   private final MathFunctionSource owner;
   PowerFunction(MathFunctionSource bf2, boolean nodump) throws AbstractRationalException, ExpressionException
   {
      super(nodump);
      owner = bf2;
   }

   protected Expression doMethod(Environment env, Expression arg0, Expression arg1) throws ExpressionException, AbstractRationalException
   {
      try
      {
         return ArrayUtils.power(arg0, arg1, false, env);
      }
      catch (DimensionException e)
      {
         throw new DimensionMismatchException("power: arguments are not conformal:\n  " +
                                              e.getMessage(), e, this, env);
      }
   }
}
