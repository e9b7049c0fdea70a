package calrira.expr;

import calrira.function.ThisMethodFunction;

/**
 * The 'isEmpty' function for lists that returns true if the list is empty,
 * similar to Java's Collection.isEmpty() function.
 */
class IsEmptyFunction
   extends ThisMethodFunction
{
   private final ArrayExpression.ListFunctions t_;

   IsEmptyFunction(final ArrayExpression.ListFunctions t, final boolean builtIn)
   {
      super(builtIn);
      t_ = t;
   }

   protected Expression isEmptyList(final Environment env, final ArrayExpression a)
      throws ExpressionException
   {
      // Based only on this list's own element count.
      return BooleanValues.of(ArrayUtils.isEmpty(a));
   }

   @Override
   protected Expression doMethod(final Environment env, final Object o)
      throws ExpressionException
   {
      final ArrayExpression a = (ArrayExpression) o;
      return isEmptyList(env, a);
   }
}
