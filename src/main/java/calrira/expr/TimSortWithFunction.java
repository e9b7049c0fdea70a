package calrira.expr;

import calrira.function.SymbolFunctionAdapter;

/**
 * The one-argument 'timSort' function for lists.  It is not available on this
 * platform; it only prints a message and returns an undefined value.
 */
class TimSortWithFunction
   extends SymbolFunctionAdapter
{
   private final ArrayExpression.ListFunctions t_;

   TimSortWithFunction(final ArrayExpression.ListFunctions t, final boolean builtIn)
   {
      super(builtIn);
      t_ = t;
   }

   /**
    * The key argument is ignored; this prints a notice and returns undefined.
    */
   protected Expression timSortWith(final Environment env, final ArrayExpression a, final Expression key)
      throws ExpressionException
   {
      env.outputln("timSort not available on this platform.");
      return UndefinedValue.INSTANCE;
   }

   @Override
   protected Expression doMethod(final Environment env, final Expression o, final Expression e)
      throws ExpressionException
   {
      final ArrayExpression a = (ArrayExpression) o;
      return timSortWith(env, a, e);
   }
}
