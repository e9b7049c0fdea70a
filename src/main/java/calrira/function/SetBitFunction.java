/*
 * Sets one bit of an integer with IntegerBits.setBit and returns the result as a dimensionless
 * value. The bit index is read first with asInt, then the first argument with asNumber. A
 * ConformalityError from either, or from setBit, becomes an ArgumentException showing both
 * arguments as the environment formats them.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.DimensionlessUnitValue;
import calrira.errors.ConformalityError;
import calrira.core.IntegerBits;

class SetBitFunction extends BinaryFunction
{
   private final MathFunctionSource owner;
   SetBitFunction(MathFunctionSource bf2, boolean nodump) throws ArgumentException
   {
      super(nodump);
      owner = bf2;
   }

   protected Expression doMethod(Environment env, Expression arg0, Expression arg1) throws ExpressionException
   {
      try
      {
         int b = BuiltinFunctions.asInt(arg1);

         return DimensionlessUnitValue.valueOf(IntegerBits.setBit(
           BuiltinFunctions.asNumber(arg0), b));
      }
      catch (ConformalityError ce)
      {
         throw new ArgumentException("Arguments to setBit[n, bit] must both be integers.  " +
           "Arguments were [" + env.format(arg0) + "," + env.format(arg1) + "]",
            this);
      }
   }
}
