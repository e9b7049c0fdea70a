package calrira.expr;

import calrira.function.Permutation;
import calrira.function.ThisMethodFunction;

/**
 * Implement the array.permute[] function.
 */
class PermuteFunction
   extends ThisMethodFunction
{
   private final ArrayExpression.ListFunctions t_;

   PermuteFunction(final ArrayExpression.ListFunctions t, final boolean builtIn)
   {
      super(builtIn);
      t_ = t;
   }

   /**
    * Construct a Permutation of the array.
    * @param env The current evaluation environment
    * @param a The array to permute
    * @return The permutations of the list.
    * @throws ExpressionException
    */
   protected Expression permuteList(final Environment env, final ArrayExpression a)
      throws ExpressionException
   {
      // The result is a Permutation expression, not an immediate list of all orderings.
      return new Permutation(a);
   }

   @Override
   protected Expression doMethod(final Environment env, final Object o)
      throws ExpressionException
   {
      final ArrayExpression a = (ArrayExpression) o;
      return permuteList(env, a);
   }
}
