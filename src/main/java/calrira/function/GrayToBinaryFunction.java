/*
 * Decodes a Gray-coded number back to its plain binary value. The argument is converted with
 * BuiltinFunctions.asNumber, run through GrayCode.grayDecode, and the result is wrapped as a
 * dimensionless value.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.DimensionlessUnitValue;
import calrira.errors.ConformalityError;

class GrayToBinaryFunction extends ElementwiseFunction
{
   private final MathFunctionSource owner;
   GrayToBinaryFunction(MathFunctionSource bf2, boolean nodump) throws ArgumentException
   {
      super(nodump);
      owner = bf2;
   }

   protected Expression applyElement(Environment env, Expression arg) throws ExpressionException
   {
      try
      {
         return DimensionlessUnitValue.valueOf(GrayCode.grayDecode(BuiltinFunctions.asNumber(arg)));
      }
      catch (ConformalityError ce)
      {
         // A ConformalityError raised anywhere in that chain is reported as an argument error that
         // echoes the formatted input inside grayToBinary[...].
         throw new ArgumentException("Argument to grayToBinary[n] must be an integer.  " +
           "Argument was grayToBinary[" + env.format(arg) + "]",
            this);
      }
   }
}
