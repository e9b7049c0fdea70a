/*
 * Function applied to each element that converts its argument to a BigInteger and returns the
 * index of the lowest set bit as a dimensionless integer. A ConformalityError from the conversion
 * becomes an ArgumentException.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.DimensionlessUnitValue;
import calrira.errors.ConformalityError;

class GetLowestSetBitFunction extends ElementwiseFunction
{
   private final MathFunctionSource owner;
   GetLowestSetBitFunction(MathFunctionSource bf2, boolean nodump) throws ArgumentException
   {
      super(nodump);
      owner = bf2;
   }

   protected Expression applyElement(Environment env, Expression arg) throws ExpressionException
   {
      try
      {
         // BigInteger.getLowestSetBit counts from zero at the rightmost one bit. For example, 12
         // (binary 1100) gives 2, and 0 gives -1.
         return DimensionlessUnitValue.ofInt(
           BuiltinFunctions.asBigInteger(
             arg).getLowestSetBit());
      }
      catch (ConformalityError ce)
      {
         // The message shows the failing call with the argument as formatted by the environment.
         throw new ArgumentException("Argument to getLowestSetBit[n] must be an integer.  " +
           "Argument was getLowestSetBit[" + env.format(arg) + "]",
            this);
      }
   }
}
