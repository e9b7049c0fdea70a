/*
 * Implements the list clear method: doMethod casts the receiver to ArrayExpression, and clearList
 * empties it through ArrayExpression.clear, which also marks the list constant. The call yields
 * VoidValue.VOID rather than the list.
 */
package calrira.expr;

import calrira.function.ThisMethodFunction;

/**
 * The 'clear' function for lists that removes all elements from a list.
 */
class ClearFunction
   extends ThisMethodFunction
{
   private final ArrayExpression.ListFunctions t_;

   ClearFunction(final ArrayExpression.ListFunctions t, final boolean builtIn)
   {
      super(builtIn);
      t_ = t;
   }

   protected Expression clearList(final Environment env, final ArrayExpression a)
      throws ExpressionException
   {
      a.clear();
      return VoidValue.VOID;
   }

   @Override
   protected Expression doMethod(final Environment env, final Object a)
      throws ExpressionException
   {
      // A receiver that is not an ArrayExpression makes this cast throw ClassCastException.
      final ArrayExpression o = (ArrayExpression) a;
      return clearList(env, o);
   }
}
