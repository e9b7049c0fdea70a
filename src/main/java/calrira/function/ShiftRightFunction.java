/*
 * Shifts an integer right through IntegerBits.shiftRight2 and returns a dimensionless value. A
 * shift of 0 returns the first argument as is, without converting it, so a non-number passes when
 * the shift is 0. Conversion errors become an ArgumentException showing both arguments.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.DimensionlessUnitValue;
import calrira.errors.ConformalityError;
import calrira.core.IntegerBits;

class ShiftRightFunction extends BinaryFunction
{
   private final MathFunctionSource owner;
   ShiftRightFunction(MathFunctionSource bf2, boolean nodump) throws ArgumentException
   {
      super(nodump);
      owner = bf2;
   }

   protected Expression doMethod(Environment env, Expression arg0, Expression arg1) throws ExpressionException
   {
      try
      {
         int s = BuiltinFunctions.asInt(arg1);

         // This early return skips asNumber, so the result here is arg0 itself rather than a new
         // DimensionlessUnitValue.
         if (s == 0)
            return arg0;

         return DimensionlessUnitValue.valueOf(IntegerBits.shiftRight2(
           BuiltinFunctions.asNumber(arg0), s));
      }
      catch (ConformalityError ce)
      {
         throw new ArgumentException("Arguments to shiftRight[n,bits] must both be integers.  " +
           "Arguments were [" + env.format(arg0) + "," + env.format(arg1) + "]",
            this);
      }
   }
}
