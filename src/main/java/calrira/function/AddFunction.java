/*
 * Adds two arguments through ArrayUtils.add. A DimensionException raised by the addition is
 * rethrown as a DimensionMismatchException tied to this function.
 */
package calrira.function;

import calrira.core.AbstractRationalException;
import calrira.errors.DimensionException;
import calrira.expr.DimensionMismatchException;
import calrira.expr.ArrayUtils;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

class AddFunction extends BinaryFunction
{
   private final MathFunctionSource owner;
   AddFunction(MathFunctionSource bf2, boolean nodump) throws AbstractRationalException, ExpressionException
   {
      super(nodump);
      owner = bf2;
   }

   protected Expression doMethod(Environment env, Expression arg0, Expression arg1) throws ExpressionException, AbstractRationalException
   {
      try
      {
         return ArrayUtils.add(arg0, arg1, false, env);
      }
      catch (DimensionException e)
      {
         // The original message follows the "add: arguments are not conformal:" prefix on an
         // indented new line, and the DimensionException is passed along with it.
         throw new DimensionMismatchException("add: arguments are not conformal:\n  " +
                                              e.getMessage(), e, this, env);
      }
   }
}
