/*
 * Implements list.popFirst[]: it reads child 0, removes it with removeElement, and returns the
 * removed value, so every later element shifts down one index. An empty list prints a message to
 * the environment's output and then raises ArgumentException.
 */
package calrira.expr;

import calrira.function.ThisMethodFunction;

/**
 * The 'popFirst' function for lists that removes an element from the beginning of the list.
 */
class PopFirstFunction
   extends ThisMethodFunction
{
   private final ArrayExpression.ListFunctions t_;

   PopFirstFunction(final ArrayExpression.ListFunctions t, final boolean builtIn)
      throws InvalidChildException, ArgumentException
   {
      super(builtIn);
      t_ = t;
   }

   protected Expression popFirstElement(final Environment env, final ArrayExpression a)
      throws ExpressionException
   {
      final int l = a.getChildCount();
      if (l == 0)
      {
         env.outputln("Tried to pop from front of empty list.");
         throw new ArgumentException("popFirst", a);
      }

      // The child is read before removal because removeElement returns nothing.
      final Expression result = a.getChild(0);
      a.removeElement(0);
      return result;
   }

   @Override
   protected Expression doMethod(final Environment env, final Object o)
      throws ExpressionException
   {
      // The cast throws ClassCastException for any receiver other than an ArrayExpression.
      final ArrayExpression a = (ArrayExpression) o;
      return popFirstElement(env, a);
   }
}
