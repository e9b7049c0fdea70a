/*
 * Implements list.shallowCopy[]: it builds a new ArrayExpression with the copy constructor, which
 * takes the source's constant flag while holding the source's lock and gives the copy its own
 * lazily built context frame.
 */
package calrira.expr;

import calrira.function.ThisMethodFunction;

/**
 * The 'shallowCopy' function for lists that makes a shallow copy of the list.
 */
class ShallowCopyFunction
   extends ThisMethodFunction
{
   private final ArrayExpression.ListFunctions t_;

   ShallowCopyFunction(final ArrayExpression.ListFunctions t, final boolean builtIn)
   {
      super(builtIn);
      t_ = t;
   }

   protected Expression copyList(final Environment env, final ArrayExpression a)
      throws ExpressionException
   {
      return new ArrayExpression(a);
   }

   @Override
   protected Expression doMethod(final Environment env, final Object o)
      throws ExpressionException
   {
      // The cast throws ClassCastException for any receiver other than an ArrayExpression.
      final ArrayExpression a = (ArrayExpression) o;
      return copyList(env, a);
   }
}
