package calrira.expr;

import calrira.function.AbstractTwoArgMethodFunction;

/**
 * The two-argument 'timSort' function for lists.  It is not available on this
 * platform; it only prints a message and returns an undefined value.
 *
 * @see  TimSortFunction
 */
class TimSortWithRangeFunction
   extends AbstractTwoArgMethodFunction
{
   private final ArrayExpression.ListFunctions t_;

   TimSortWithRangeFunction(final ArrayExpression.ListFunctions t, final boolean builtIn)
   {
      super(builtIn);
      t_ = t;
   }

   /**
    * Both arguments are ignored and the list is unchanged.
    */
   protected Expression timSortWithRange(final Environment env, final ArrayExpression a, final Expression key, final Expression rang)
      throws ExpressionException
   {
      env.outputln("timSort not available on this platform.");
      return UndefinedValue.INSTANCE;
   }

   @Override
   protected Expression doMethod(final Environment env, final Expression o, final Expression a1, final Expression a2)
      throws ExpressionException
   {
      final ArrayExpression a = (ArrayExpression) o;
      return timSortWithRange(env, a, a1, a2);
   }
}
