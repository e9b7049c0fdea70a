package calrira.expr;

import calrira.function.ThisMethodFunction;

/**
 * The 'timSort' function for lists.  It is not available on this platform;
 * it only prints a message and returns an undefined value.
 */
class TimSortFunction
   extends ThisMethodFunction
{
   private final ArrayExpression.ListFunctions t_;

   TimSortFunction(final ArrayExpression.ListFunctions t, final boolean builtIn)
   {
      super(builtIn);
      t_ = t;
   }

   /**
    * Leaves the list unchanged, prints a notice and returns undefined.
    */
   protected Expression timSort(final Environment env, final ArrayExpression a)
      throws ExpressionException
   {
      env.outputln("timSort not available on this platform.");
      return UndefinedValue.INSTANCE;
   }

   @Override
   protected Expression doMethod(final Environment env, final Object o)
      throws ExpressionException
   {
      final ArrayExpression a = (ArrayExpression) o;
      return timSort(env, a);
   }
}
