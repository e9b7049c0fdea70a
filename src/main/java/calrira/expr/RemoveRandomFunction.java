/*
 * Implements list.removeRandom[]: BuiltinFunctions.randomInt picks an index from the element
 * count, and that child is read, removed with removeElement and returned.
 */
package calrira.expr;

import calrira.function.BuiltinFunctions;
import calrira.function.ThisMethodFunction;

/**
 * The 'removeRandom' function for lists that removes a random element from the list
 * and returns that.
 */
class RemoveRandomFunction
   extends ThisMethodFunction
{
   private final ArrayExpression.ListFunctions t_;

   RemoveRandomFunction(final ArrayExpression.ListFunctions t, final boolean builtIn)
      throws InvalidChildException
   {
      super(builtIn);
      t_ = t;
   }

   protected Expression removeRandomElement(final Environment env, final ArrayExpression a)
      throws ExpressionException
   {
      final int elts = a.getChildCount();
      // An empty list is not treated as an error here: a message is printed and VOID is returned,
      // unlike pop and popFirst, which throw.
      if (elts == 0)
      {
         env.outputln("Error.  Doing removeRandom from an empty list.");
         return VoidValue.VOID;
      }

      final int n = BuiltinFunctions.randomInt(elts);
      // The child is read before removal because removeElement returns nothing.
      final Expression r = a.getChild(n);
      a.removeElement(n);
      return r;
   }

   @Override
   protected Expression doMethod(final Environment env, final Object o)
      throws ExpressionException
   {
      final ArrayExpression a = (ArrayExpression) o;
      return removeRandomElement(env, a);
   }
}
