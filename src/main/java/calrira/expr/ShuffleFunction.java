/*
 * Implements list.shuffle[]: it passes the receiver to ArrayUtils.shuffle with the current
 * environment and returns that same array object rather than a new one, so the caller's list is
 * the one handed to the helper.
 */
package calrira.expr;

import calrira.function.ThisMethodFunction;

/**
 * The 'shuffle' function for lists that shuffles the list and returns it.
 */
class ShuffleFunction
   extends ThisMethodFunction
{
   private final ArrayExpression.ListFunctions t_;

   ShuffleFunction(final ArrayExpression.ListFunctions t, final boolean builtIn)
      throws StacklessException
   {
      super(builtIn);
      t_ = t;
   }

   protected Expression shuffleList(final Environment env, final ArrayExpression a)
      throws ExpressionException
   {
      ArrayUtils.shuffle(a, env);
      return a;
   }

   @Override
   protected Expression doMethod(final Environment env, final Object o)
      throws ExpressionException
   {
      // The cast throws ClassCastException for any receiver other than an ArrayExpression.
      final ArrayExpression a = (ArrayExpression) o;
      return shuffleList(env, a);
   }
}
