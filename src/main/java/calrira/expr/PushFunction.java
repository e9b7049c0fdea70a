/*
 * Implements list.push[v]: appends v at the end through setElement and returns VoidValue.VOID
 * rather than the list. Appending a non-constant value clears the array's constant flag.
 */
package calrira.expr;

import calrira.function.SymbolFunctionAdapter;

/**
 * The 'push' function for lists that adds an element to the end of the list.
 */
class PushFunction
   extends SymbolFunctionAdapter
{
   private final ArrayExpression.ListFunctions t_;

   PushFunction(final ArrayExpression.ListFunctions t, final boolean builtIn)
      throws StacklessException
   {
      super(builtIn);
      t_ = t;
   }

   protected Expression pushElement(final Environment env, final ArrayExpression a, final Expression v)
      throws ExpressionException
   {
      // Writing at index getChildCount() makes setElement grow the list by exactly one with no
      // undefined gap; a 3-element list gets the value at index 3.
      a.setElement(a.getChildCount(), v, env);
      return VoidValue.VOID;
   }

   @Override
   protected Expression doMethod(final Environment env, final Expression o, final Expression value)
      throws ExpressionException
   {
      final ArrayExpression a = (ArrayExpression) o;
      return pushElement(env, a, value);
   }
}
