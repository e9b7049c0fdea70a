/*
 * Implements array.setColumn[values, c]: the column argument is converted to an int and must be
 * non-negative, the values argument must be an IndexedExpressionList, and then the result of
 * ArrayUtils.setColumn on the receiver is returned. A failed integer conversion and an
 * InvalidChildException both surface as ArgumentException.
 */
package calrira.expr;

import calrira.errors.ConformalityError;
import calrira.function.AbstractTwoArgMethodFunction;
import calrira.function.BuiltinFunctions;

class SetColumnFunction
   extends AbstractTwoArgMethodFunction
{
   private final ArrayExpression.ListFunctions t_;

   SetColumnFunction(final ArrayExpression.ListFunctions t, final boolean builtIn)
      throws StacklessException, ArgumentException
   {
      super(builtIn);
      t_ = t;
   }

   protected Expression setColumnAt(final Environment env, final ArrayExpression a, final Expression value, final Expression column)
      throws ExpressionException
   {
      try
      {
         // doMethod passes the first script argument as value and the second as column, so the
         // column number comes last.
         final int curColumn = BuiltinFunctions.asInt(column);

         // Zero is accepted; only negative columns are refused before the array is touched.
         if (curColumn < 0)
            throw new ArgumentException("array.setColumn: column must be a positive integer.  Column was " + curColumn, this);

         if (!(value instanceof IndexedExpressionList))
            throw new ArgumentException("array.setColumn: first argument must be a two-dimensional array.  Type was " + a.getTypeName(),
                                        this);

         // The inner try converts only the InvalidChildException from setColumn, while the outer
         // catch handles the earlier asInt conversion failure.
         try
         {
            return ArrayUtils.setColumn(a, (IndexedExpressionList) value, curColumn, env);
         } catch (final InvalidChildException e1)
         {
            throw new ArgumentException("array.setColumn: InvalidChildException when processing.", this);
         }
      } catch (final ConformalityError ce)
      {
         throw new ArgumentException("array.setColumn: column must be a positive integer.  Column was " + column, this);
      }
   }

   @Override
   protected Expression doMethod(final Environment env, final Expression o, final Expression value, final Expression column)
      throws ExpressionException
   {
      final ArrayExpression a = (ArrayExpression) o;
      return setColumnAt(env, a, value, column);
   }
}
