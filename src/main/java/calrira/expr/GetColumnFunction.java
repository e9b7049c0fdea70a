/*
 * Implements array.getColumn[c]: the column argument is converted to an int and checked, then
 * ArrayUtils.getColumn extracts that column from the receiver with UndefinedValue passed as its
 * default. A failed integer conversion and an InvalidChildException are both reported as
 * ArgumentException.
 */
package calrira.expr;

import calrira.errors.ConformalityError;
import calrira.function.BuiltinFunctions;
import calrira.function.SymbolFunctionAdapter;

class GetColumnFunction
   extends SymbolFunctionAdapter
{
   private final ArrayExpression.ListFunctions t_;

   GetColumnFunction(final ArrayExpression.ListFunctions t, final boolean builtIn)
      throws ArgumentException
   {
      super(builtIn);
      t_ = t;
   }

   protected Expression getColumnAt(final Environment env, final ArrayExpression a, final Expression column)
      throws ExpressionException
   {
      try
      {
         final int curColumn = BuiltinFunctions.asInt(column);

         // Zero passes this check; only columns below 0 are refused.
         if (curColumn < 0)
            throw new ArgumentException("array.getColumn: column must be a positive integer.  Column was " + curColumn, this);

         return ArrayUtils.getColumn(a, curColumn, UndefinedValue.INSTANCE);

      } catch (final InvalidChildException e1)
      {
         throw new ArgumentException("array.getColumn: InvalidChildException when processing.", this);
      } catch (final ConformalityError ce)
      {
         // This catch covers the asInt conversion, so a non-integer column is reported with its
         // original expression rather than a number.
         throw new ArgumentException("array.getColumn: column must be a positive integer.  Column was " + column, this);
      }
   }

   @Override
   protected Expression doMethod(final Environment env, final Expression o, final Expression column)
      throws ExpressionException
   {
      final ArrayExpression a = (ArrayExpression) o;
      return getColumnAt(env, a, column);
   }
}
