/*
 * Implements list.lastIndexOf[item, start]: the start argument is converted to an int and
 * ArrayUtils.lastIndexFrom searches the receiver from there, with the position returned as a
 * dimensionless number. A start that cannot be converted becomes an ArgumentException quoting the
 * formatted value.
 */
package calrira.expr;

import calrira.errors.ConformalityError;
import calrira.function.AbstractTwoArgMethodFunction;
import calrira.function.BuiltinFunctions;

/**
 * The 'lastIndexOf[item, start]' method for lists that returns the position of the last
 * occurrence of the specified element in the list, searching backwards from 'start'.
 */
class LastIndexOfFromFunction
   extends AbstractTwoArgMethodFunction
{
   private final ArrayExpression.ListFunctions t_;

   LastIndexOfFromFunction(final ArrayExpression.ListFunctions t, final boolean builtIn)
      throws ExpressionException
   {
      super(builtIn);
      t_ = t;
   }

   protected Expression lastIndexOfFrom(final Environment env, final ArrayExpression a, final Expression item, final Expression start)
      throws ExpressionException
   {
      try
      {
         // No range check is made here, so out-of-range starts are handled by
         // ArrayUtils.lastIndexFrom.
         int index = BuiltinFunctions.asInt(start);
         // The one-argument lastIndexOf passes getChildCount() - 1 as the start, so on a 4-element
         // list lastIndexOf[x, 3] asks the helper exactly what lastIndexOf[x] does.
         return DimensionlessUnitValue.ofInt(ArrayUtils.lastIndexFrom(a, item, index, env));
      } catch (final ConformalityError ce)
      {
         throw new ArgumentException("Argument 2 to list.lastIndexOf[item, index] must be a positive integer.  Value was " +
                                     env.format(start), this);
      }
   }

   @Override
   protected Expression doMethod(final Environment env, final Expression o, final Expression a1, final Expression a2)
      throws ExpressionException
   {
      final ArrayExpression a = (ArrayExpression) o;
      return lastIndexOfFrom(env, a, a1, a2);
   }
}
