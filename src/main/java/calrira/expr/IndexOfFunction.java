package calrira.expr;

import calrira.function.SymbolFunctionAdapter;

/**
 * The 'indexOf' method for lists that returns the position of the first
 * instance of the specified item, searching from the start of the list.
 */
class IndexOfFunction
   extends SymbolFunctionAdapter
{
   private final ArrayExpression.ListFunctions t_;

   IndexOfFunction(final ArrayExpression.ListFunctions t, final boolean builtIn)
      throws ExpressionException
   {
      super(builtIn);
      t_ = t;
   }

   /**
    * Searches forward from index 0. The number returned when the item is absent comes from
    * ArrayUtils.indexOfFrom.
    */
   protected Expression indexOfElement(final Environment env, final ArrayExpression a, final Expression b)
      throws ExpressionException
   {
      return DimensionlessUnitValue.ofInt(ArrayUtils.indexOfFrom(a, b, 0, env));
   }

   @Override
   protected Expression doMethod(final Environment env, final Expression o, final Expression e)
      throws ExpressionException
   {
      final ArrayExpression a = (ArrayExpression) o;
      return indexOfElement(env, a, e);
   }
}
