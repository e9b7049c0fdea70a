/*
 * Implements list.dimensions[]: doMethod casts the receiver to ArrayExpression, and dimensionsOf
 * returns whatever ArrayUtils.dimensionsList builds for it in the current environment.
 */
package calrira.expr;

import calrira.function.ThisMethodFunction;

/**
 * The 'dimensions' function for lists that returns the dimensions
 * of a multi-dimensional list.
 */
class DimensionsFunction
   extends ThisMethodFunction
{
   private final ArrayExpression.ListFunctions t_;

   DimensionsFunction(final ArrayExpression.ListFunctions t, final boolean builtIn)
   {
      super(builtIn);
      t_ = t;
   }

   protected Expression dimensionsOf(final Environment env, final ArrayExpression a)
      throws ExpressionException
   {
      return ArrayUtils.dimensionsList(a, env);
   }

   @Override
   protected Expression doMethod(final Environment env, final Object o)
      throws ExpressionException
   {
      // The cast throws ClassCastException for any receiver other than an ArrayExpression.
      final ArrayExpression a = (ArrayExpression) o;
      return dimensionsOf(env, a);
   }
}
