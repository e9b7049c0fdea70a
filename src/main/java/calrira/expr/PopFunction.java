/*
 * Implements list.pop[]: it reads the last child, removes it with removeElement, and returns it,
 * so the list shrinks by one. An empty list raises ArgumentException without printing anything
 * first, unlike popFirst.
 */
package calrira.expr;

import calrira.function.ThisMethodFunction;

/**
 * The 'pop' function for lists that removes an element from the end of the list.
 */
class PopFunction
   extends ThisMethodFunction
{
   private final ArrayExpression.ListFunctions t_;

   PopFunction(final ArrayExpression.ListFunctions t, final boolean builtIn)
      throws ArgumentException, InvalidChildException
   {
      super(builtIn);
      t_ = t;
   }

   protected Expression popElement(final Environment env, final ArrayExpression a)
      throws ExpressionException
   {
      final int l = a.getChildCount();
      final int last = l - 1;
      // For an empty list l is 0, so last is -1 and the exception branch is taken.
      if (last >= 0)
      {
         // Reading the child before removing it matters, because removeElement does not return the
         // removed value.
         final Expression result = a.getChild(last);
         a.removeElement(last);
         return result;
      }
      else
         throw new ArgumentException("Attempted to pop from an empty list.", a);
   }

   @Override
   protected Expression doMethod(final Environment env, final Object o)
      throws ExpressionException
   {
      final ArrayExpression a = (ArrayExpression) o;
      return popElement(env, a);
   }
}
