package calrira.expr;

import calrira.function.FunctionDefinition;
import calrira.function.FunctionOrderer;
import calrira.function.Permutation;
import calrira.function.SymbolFunctionAdapter;
import calrira.function.ValueComparison;
import calrira.java.JavaObjectHandle;

/**
 * Implement the array.lexicographicPermute[func] function.
 * The argument to this function must be a function that compares
 * two elements, or an Orderer.
 */
class LexicographicPermuteWithFunction
   extends SymbolFunctionAdapter
{
   private final ArrayExpression.ListFunctions t_;

   LexicographicPermuteWithFunction(final ArrayExpression.ListFunctions t, final boolean builtIn)
      throws ArgumentException
   {
      super(builtIn);
      t_ = t;
   }

   /**
    * Construct a Permutation of the array, using the specified comparator.
    * @param env The current evaluation environment
    * @param a The array to permute
    * @param comparator The function that compares members of the array.
    * @return The permutations of the list.
    * @throws ExpressionException
    */
   protected Expression lexicographicPermuteWith(final Environment env, final ArrayExpression a, final Expression comparator)
      throws ExpressionException
   {
      ValueComparison key = null;

      if (comparator instanceof FunctionDefinition)
      {
         key = new FunctionOrderer((FunctionDefinition)comparator);
      }
      else if (comparator instanceof JavaObjectHandle)
      {
         // Any other Java object leaves key null and falls through to the error.
         final Object o = ((JavaObjectHandle)comparator).getObject();
         if (o instanceof ValueComparison)
            key = (ValueComparison) o;
      }

      // Every argument that is neither form ends here with an ArgumentException.
      if (key != null)
         return new Permutation(a, key);
      else
         throw new ArgumentException("Argument to lexicographicPermute[func] must be a " +
                                     "function that compares two arguments or an Orderer.",
                                     comparator);
   }

   @Override
   protected Expression doMethod(final Environment env, final Expression o, final Expression e)
      throws ExpressionException
   {
      final ArrayExpression a = (ArrayExpression) o;
      return lexicographicPermuteWith(env, a, e);
   }
}
