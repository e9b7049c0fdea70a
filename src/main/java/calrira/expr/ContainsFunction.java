/*
 * Implements list.contains[x]: the receiver is cast to ArrayExpression, ArrayUtils.contains
 * searches it with the current environment, and the answer is wrapped by BooleanValues.of.
 */
package calrira.expr;

import calrira.function.SymbolFunctionAdapter;

/**
 * The 'contains' function for lists that returns true if the list contains the
 * specified element.
 */
class ContainsFunction
   extends SymbolFunctionAdapter
{
   private final ArrayExpression.ListFunctions t_;

   ContainsFunction(final ArrayExpression.ListFunctions t, final boolean builtIn)
      throws ExpressionException
   {
      super(builtIn);
      t_ = t;
   }

   protected Expression containsElement(final Environment env, final ArrayExpression a, final Expression b)
      throws ExpressionException
   {
      return BooleanValues.of(ArrayUtils.contains(a, b, env));
   }

   @Override
   protected Expression doMethod(final Environment env, final Expression o, final Expression e)
      throws ExpressionException
   {
      // A receiver that is not an ArrayExpression makes this cast throw ClassCastException.
      final ArrayExpression a = (ArrayExpression) o;
      return containsElement(env, a, e);
   }
}
