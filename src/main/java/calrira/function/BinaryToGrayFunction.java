/*
 * Converts an integer argument to its Gray code using GrayCode.grayEncode and returns it as a
 * dimensionless value. A ConformalityError from the conversion or the encoding is reported as an
 * ArgumentException that repeats the formatted call.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.DimensionlessUnitValue;
import calrira.errors.ConformalityError;

class BinaryToGrayFunction extends ElementwiseFunction
{
   private final MathFunctionSource owner;
   BinaryToGrayFunction(MathFunctionSource bf2, boolean nodump) throws ArgumentException
   {
      super(nodump);
      owner = bf2;
   }

   protected Expression applyElement(Environment env, Expression arg) throws ExpressionException
   {
      try
      {
         // In binary-reflected Gray code, 5 (binary 101) encodes to 7 (binary 111).
         return DimensionlessUnitValue.valueOf(GrayCode.grayEncode(BuiltinFunctions.asNumber(arg)));
      }
      catch (ConformalityError ce)
      {
         throw new ArgumentException("Argument to binaryToGray[n] must be an integer.  " +
           "Argument was binaryToGray[" + env.format(arg) + "]",
            this);
      }
   }
}
