package calrira.expr;

import calrira.function.DefaultComparator;
import calrira.function.Permutation;
import calrira.function.ThisMethodFunction;

/**
 * Implement the array.lexicographicPermute[] function.
 */
class LexicographicPermuteFunction
   extends ThisMethodFunction
{
   private final ArrayExpression.ListFunctions t_;

   LexicographicPermuteFunction(final ArrayExpression.ListFunctions t, final boolean builtIn)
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
   protected Expression lexicographicPermuteList(final Environment env, final ArrayExpression a)
      throws ExpressionException
   {
      // Builds the permutations lazily as a Permutation expression.
      return new Permutation(a, DefaultComparator.INSTANCE);
   }

   @Override
   protected Expression doMethod(final Environment env, final Object o)
      throws ExpressionException
   {
      final ArrayExpression a = (ArrayExpression) o;
      return lexicographicPermuteList(env, a);
   }
}
