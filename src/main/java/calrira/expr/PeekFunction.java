package calrira.expr;

import calrira.function.ThisMethodFunction;

/**
 * The 'peek' method for lists that returns the value at the end of the list,
 * but does not remove it.
 */
class PeekFunction
   extends ThisMethodFunction
{
   private final ArrayExpression.ListFunctions t_;

   PeekFunction(final ArrayExpression.ListFunctions t, final boolean builtIn)
      throws InvalidChildException
   {
      super(builtIn);
      t_ = t;
   }

   /**
    * Behaviour on an empty list is defined by ArrayUtils.last.
    */
   protected Expression peekList(final Environment env, final ArrayExpression a)
      throws ExpressionException
   {
      return ArrayUtils.last(a, env);
   }

   @Override
   protected Expression doMethod(final Environment env, final Object o)
      throws ExpressionException
   {
      final ArrayExpression a = (ArrayExpression) o;
      return peekList(env, a);
   }
}
