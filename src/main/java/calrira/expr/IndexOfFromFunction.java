/*
 * Implements list.indexOf[item, start]: doMethod casts the receiver and forwards both arguments,
 * and indexOfFrom converts start to an int and asks ArrayUtils.indexOfFrom for the position,
 * returning it as a dimensionless number. A start that cannot be converted becomes an
 * ArgumentException quoting the formatted value.
 */
package calrira.expr;

import calrira.errors.ConformalityError;
import calrira.function.AbstractTwoArgMethodFunction;
import calrira.function.BuiltinFunctions;

/**
 * The 'indexOf[item, start]' method for lists that returns the position of the first
 * occurrence of the specified element in the list, searching from 'start'.
 */
class IndexOfFromFunction
   extends AbstractTwoArgMethodFunction
{
   private final ArrayExpression.ListFunctions t_;

   IndexOfFromFunction(final ArrayExpression.ListFunctions t, final boolean builtIn)
      throws ExpressionException
   {
      super(builtIn);
      t_ = t;
   }

   protected Expression indexOfFrom(final Environment env, final ArrayExpression a, final Expression item, final Expression start)
      throws ExpressionException
   {
      try
      {
         // The start index is not range-checked here; bounds handling is left to
         // ArrayUtils.indexOfFrom.
         int index = BuiltinFunctions.asInt(start);
         // The one-argument indexOf calls this same helper with start 0, so indexOf[x, 0] gives
         // the same answer as indexOf[x].
         return DimensionlessUnitValue.ofInt(ArrayUtils.indexOfFrom(a, item, index, env));
      } catch (final ConformalityError ce)
      {
         throw new ArgumentException("Argument 2 to list.indexOf[item, index] must be a positive integer.  Value was " +
                                     env.format(start), this);
      }
   }

   @Override
   protected Expression doMethod(final Environment env, final Expression o, final Expression a1, final Expression a2)
      throws ExpressionException
   {
      final ArrayExpression a = (ArrayExpression) o;
      return indexOfFrom(env, a, a1, a2);
   }
}
