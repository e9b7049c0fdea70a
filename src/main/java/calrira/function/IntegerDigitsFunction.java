/*
 * Splits a number into its digits by calling MathFunctionSource.integerDigits with a fixed base of
 * 10 after converting the argument with asNumber.
 */
package calrira.function;

import calrira.core.AbstractRationalException;
import calrira.core.IntervalOverlapException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.errors.ConformalityError;

class IntegerDigitsFunction extends ElementwiseFunction
{
   private final MathFunctionSource owner;
   IntegerDigitsFunction(MathFunctionSource bf2, boolean nodump) throws ArgumentException
   {
      super(nodump);
      owner = bf2;
   }

   protected Expression applyElement(Environment env, Expression arg) throws ExpressionException
   {
      try
      {
         // ConformalityError, AbstractRationalException and IntervalOverlapException from the
         // conversion or the digit extraction are all swallowed, so each one falls through to the
         // single argument error below.
         return MathFunctionSource.integerDigits(
           BuiltinFunctions.asNumber(arg), 10);
      }
      catch (ConformalityError ce)
      {
         // Do nothing
      }
      catch (AbstractRationalException are)
      {
         // Do nothing
      }
      catch (IntervalOverlapException ioe)
      {
         // Do nothing
      }

      // Only reached after one of the caught exceptions, because a successful call returns above.
      throw new ArgumentException("Argument to integerDigits[x] must be a " +
                                   "non-negative, dimensionless integer.", arg);
   }
}
