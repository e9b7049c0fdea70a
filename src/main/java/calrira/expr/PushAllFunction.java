package calrira.expr;

import calrira.function.SymbolFunctionAdapter;

/**
 * The 'pushAll' function for lists that adds the contents of another value
 * to the end of the list and returns the list.
 */
class PushAllFunction
   extends SymbolFunctionAdapter
{
   private final ArrayExpression.ListFunctions t_;

   PushAllFunction(final ArrayExpression.ListFunctions t, final boolean builtIn)
      throws ExpressionException
   {
      super(builtIn);
      t_ = t;
   }

   /**
    * Appends the value's contents and returns the same list object, so calls can be chained,
    * unlike push.
    */
   protected Expression pushAllElements(final Environment env, final ArrayExpression a, final Expression b)
      throws ExpressionException
   {
      ArrayUtils.appendValue(a, b, env);
      return a;
   }

   @Override
   protected Expression doMethod(final Environment env, final Expression o, final Expression e)
      throws ExpressionException
   {
      final ArrayExpression a = (ArrayExpression) o;
      return pushAllElements(env, a, e);
   }
}
