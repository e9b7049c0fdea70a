/*
 * Splits a number into digits in a caller-chosen base. The first argument is converted with
 * asNumber and the second with asInt before MathFunctionSource.integerDigits is called.
 */
package calrira.function;

import calrira.core.AbstractRationalException;
import calrira.core.IntervalOverlapException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.errors.ConformalityError;

class IntegerDigitsInBaseFunction extends BinaryFunction
{
   private final MathFunctionSource owner;
   IntegerDigitsInBaseFunction(MathFunctionSource bf2, boolean nodump) throws ArgumentException
   {
      super(nodump);
      owner = bf2;
   }

   protected Expression doMethod(Environment env, Expression arg0, Expression arg1) throws ExpressionException
   {
      try
      {
         // Failures from either conversion or from integerDigits itself are caught below. All of
         // them end in the same argument error, which does not say which argument was at fault.
         return MathFunctionSource.integerDigits(
           BuiltinFunctions.asNumber(arg0),
           BuiltinFunctions.asInt(arg1));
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

      // The error is attached to the first argument even when the base was the bad one.
      throw new ArgumentException("Arguments to integerDigits[x, base] must "+
                                  "be non-negative, dimensionless integers.", arg0);
   }
}
