package calrira.expr;

import calrira.function.AbstractTwoArgMethodFunction;

/**
 * The 'subsets[boolean, boolean]' function for lists that returns an enumeration of the
 * subsets of the list.  The two boolean arguments are passed on to the subset enumeration.
 */
class SubsetsWhereFunction
   extends AbstractTwoArgMethodFunction
{
   private final ArrayExpression.ListFunctions t_;

   SubsetsWhereFunction(final ArrayExpression.ListFunctions t, final boolean builtIn)
      throws ArgumentException
   {
      super(builtIn);
      t_ = t;
   }

   /**
    * Passes the two flags through unchanged to the subset enumeration.
    */
   protected Expression subsetsWhere(final Environment env, final ArrayExpression a, final Expression b1, final Expression b2)
      throws ExpressionException
   {
      // Verify that the arguments to this function are Booleans.
      if (!(b1 instanceof BooleanValued) || !(b2 instanceof BooleanValued))
         throw new ArgumentException("Arguments to array.subsets[" +
                                     env.format(b1) + "," + env.format(b2) + "] must be boolean values.",
                                     this);

      // Construct subsets with the specified arguments.
      return new Subsets(a, ((BooleanValued) b1).isTrue(), ((BooleanValued) b2).isTrue(), env);
   }

   @Override
   protected Expression doMethod(final Environment env, final Expression o, final Expression b1, final Expression b2)
      throws ExpressionException
   {
      final ArrayExpression a = (ArrayExpression) o;
      return subsetsWhere(env, a, b1, b2);
   }
}
