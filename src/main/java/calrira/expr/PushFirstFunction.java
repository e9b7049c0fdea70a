/*
 * Implements list.pushFirst[v]: inserts v at index 0 through insertElement, shifting the existing
 * elements up one, and returns VoidValue.VOID. Inserting a non-constant value clears the array's
 * constant flag.
 */
package calrira.expr;

import calrira.function.SymbolFunctionAdapter;

/**
 * The 'pushFirst' function for lists that adds an element to the beginning of the list.
 */
class PushFirstFunction
   extends SymbolFunctionAdapter
{
   private final ArrayExpression.ListFunctions t_;

   PushFirstFunction(final ArrayExpression.ListFunctions t, final boolean builtIn)
      throws StacklessException
   {
      super(builtIn);
      t_ = t;
   }

   protected Expression pushFirstElement(final Environment env, final ArrayExpression a, final Expression v)
      throws ExpressionException
   {
      // Index 0 is always accepted by Vector.insertElementAt, even when the list has no storage
      // yet.
      a.insertElement(0, v);
      return VoidValue.VOID;
   }

   @Override
   protected Expression doMethod(final Environment env, final Expression o, final Expression e)
      throws ExpressionException
   {
      final ArrayExpression a = (ArrayExpression) o;
      return pushFirstElement(env, a, e);
   }
}
