/*
 * Computes the bitwise NAND of two integer arguments. Each argument is converted with
 * BuiltinFunctions.asNumber, the pair is handed to IntegerBits.nand, and the result is wrapped as
 * a dimensionless value.
 */
package calrira.function;

import calrira.core.IntegerBits;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.DimensionlessUnitValue;
import calrira.errors.ConformalityError;

/**
 * bitNand[n,m] over two integers. The result comes back wrapped as a DimensionlessUnitValue.
 */
class BitNandFunction extends BinaryFunction
{
   private final MathFunctionSource owner;
   BitNandFunction(MathFunctionSource bf2, boolean nodump) throws ArgumentException
   {
      super(nodump);
      owner = bf2;
   }

   protected Expression doMethod(Environment env, Expression arg0, Expression arg1) throws ExpressionException
   {
      try
      {
         return DimensionlessUnitValue.valueOf(IntegerBits.nand(
           BuiltinFunctions.asNumber(arg0), BuiltinFunctions.asNumber(arg1)));
      }
      catch (ConformalityError ce)
      {
         // If either argument cannot be used as an integer, the resulting ConformalityError is
         // rethrown as an ArgumentException that shows the call as written, with both formatted
         // arguments.
         throw new ArgumentException("Arguments to bitNand[n,m] must be integers.  " +
           "Arguments were bitNand[" + env.format(arg0) + ", " + env.format(arg1) + "]",
            this);
      }
   }
}
