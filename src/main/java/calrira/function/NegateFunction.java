/*
 * Elementwise negation. Each element is passed to ArrayUtils.negate with false as its flag, and
 * the two checked failures from negate are turned into expression-level exceptions whose messages
 * include the formatted argument.
 */
package calrira.function;

import calrira.core.AbstractRationalException;
import calrira.errors.DimensionException;
import calrira.expr.ArrayUtils;
import calrira.expr.DimensionMismatchException;
import calrira.expr.DivisionByZeroException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

class NegateFunction extends ElementwiseFunction
{
   private final MathFunctionSource owner;
   NegateFunction(MathFunctionSource bf2, boolean nodump) throws ExpressionException
   {
      super(nodump);
      owner = bf2;
   }

   protected Expression applyElement(Environment env, Expression arg) throws ExpressionException
   {
      try
      {
         return ArrayUtils.negate(arg, false, env);
      }
      catch (AbstractRationalException are)
      {
         // An AbstractRationalException from negate is reported as a DivisionByZeroException and
         // attributed to this function.
         throw new DivisionByZeroException("Error in negate[" + env.format(arg) +
                                           "]:\n  " + are, this);
      }
      catch (DimensionException e)
      {
         // A dimension failure becomes a DimensionMismatchException that keeps the cause. Unlike
         // the branch above, it points at the argument rather than at this function.
         throw new DimensionMismatchException("Error in negate[" + env.format(arg) +
                                              "]:\n  " + e, e, arg, env);
      }
   }
}
