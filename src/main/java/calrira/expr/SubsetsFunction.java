package calrira.expr;

import calrira.function.ThisMethodFunction;

/**
 * The 'subsets' function for lists that returns an enumeration of the
 * subsets of the list.
 */
class SubsetsFunction
   extends ThisMethodFunction
{
   private final ArrayExpression.ListFunctions t_;

   SubsetsFunction(final ArrayExpression.ListFunctions t, final boolean builtIn)
   {
      super(builtIn);
      t_ = t;
   }

   /**
    * Uses the same flags as subsets[true, true], so both forms share one enumeration.
    */
   protected Expression subsetsOf(final Environment env, final ArrayExpression a)
      throws ExpressionException
   {
      return new Subsets(a, true, true, env);
   }

   @Override
   protected Expression doMethod(final Environment env, final Object o)
      throws ExpressionException
   {
      final ArrayExpression a = (ArrayExpression) o;
      return subsetsOf(env, a);
   }
}
