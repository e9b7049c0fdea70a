/*
 * Implements list.transpose[]: it casts the receiver and returns whatever ArrayUtils.transpose
 * produces for it in the current environment; any ExpressionException from that helper passes
 * through unchanged.
 */
package calrira.expr;

import calrira.function.ThisMethodFunction;

/**
 * The 'transpose' function for lists that returns the transpose
 * of a two-dimensional list.
 */
class TransposeFunction
   extends ThisMethodFunction
{
   private final ArrayExpression.ListFunctions t_;

   TransposeFunction(final ArrayExpression.ListFunctions t, final boolean builtIn)
      throws ArgumentException
   {
      super(builtIn);
      t_ = t;
   }

   protected Expression transposeList(final Environment env, final ArrayExpression a)
      throws ExpressionException
   {
      return ArrayUtils.transpose(a, env);
   }

   @Override
   protected Expression doMethod(final Environment env, final Object o)
      throws ExpressionException
   {
      // The cast throws ClassCastException for any receiver other than an ArrayExpression.
      final ArrayExpression a = (ArrayExpression) o;
      return transposeList(env, a);
   }
}
