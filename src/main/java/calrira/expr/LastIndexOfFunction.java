package calrira.expr;

import calrira.function.SymbolFunctionAdapter;

/**
 * The 'lastIndexOf' method for lists that returns the position of the last
 * occurrence of the specified item, searching backwards from the end of the list.
 */
class LastIndexOfFunction
   extends SymbolFunctionAdapter
{
   private final ArrayExpression.ListFunctions t_;

   LastIndexOfFunction(final ArrayExpression.ListFunctions t, final boolean builtIn)
      throws ExpressionException
   {
      super(builtIn);
      t_ = t;
   }

   /**
    * Searches backward starting at the last index. On an empty list the start is -1, which
    * ArrayUtils must handle.
    */
   protected Expression lastIndexOfElement(final Environment env, final ArrayExpression a, final Expression b)
      throws ExpressionException
   {
      return DimensionlessUnitValue.ofInt(ArrayUtils.lastIndexFrom(a, b,
                                                       a.getChildCount() - 1, env));
   }

   @Override
   protected Expression doMethod(final Environment env, final Expression o, final Expression e)
      throws ExpressionException
   {
      final ArrayExpression a = (ArrayExpression) o;
      return lastIndexOfElement(env, a, e);
   }
}
