/*
 * Implements list.combinations[n]: doMethod casts the receiver to an array, and combinationsOf
 * converts the argument to an int and wraps the array and count in a CombinationsValue. A
 * ConformalityError from the integer conversion becomes an ArgumentException that shows the
 * formatted argument.
 */
package calrira.expr;

import calrira.errors.ConformalityError;
import calrira.function.CombinationsValue;
import calrira.function.BuiltinFunctions;
import calrira.function.SymbolFunctionAdapter;

/**
 * The 'combinations' function for lists that returns an enumeration of all
 * the combinations (selections of distinct elements) of the array of
 * some length.
 */
class CombinationsFunction
   extends SymbolFunctionAdapter
{
   private final ArrayExpression.ListFunctions t_;

   CombinationsFunction(final ArrayExpression.ListFunctions t, final boolean builtIn)
      throws ArgumentException
   {
      super(builtIn);
      t_ = t;
   }

   protected Expression combinationsOf(final Environment env, final ArrayExpression a, final Expression b)
      throws ExpressionException
   {
      try
      {
         int cardinality = BuiltinFunctions.asInt(b);

         return new CombinationsValue(a, cardinality);
      } catch (final ConformalityError ce)
      {
         // Only the conversion failure is caught here; exceptions thrown while building the
         // CombinationsValue pass through unchanged.
         throw new ArgumentException("Argument to list.combinations[x] must be a positive integer.  Value was " + env.format(b), this);
      }
   }

   @Override
   protected Expression doMethod(final Environment env, final Expression o, final Expression e)
      throws ExpressionException
   {
      final ArrayExpression a = (ArrayExpression) o;
      return combinationsOf(env, a, e);
   }
}
