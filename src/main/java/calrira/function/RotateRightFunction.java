/*
 * Rotates an integer's bits right with IntegerBits.rotateRight and wraps the result with
 * DimensionlessUnitValue.valueOf. The first argument is read with asNumber and the second and
 * third with asInt. A ConformalityError from these conversions or from the rotation becomes an
 * ArgumentException.
 */
package calrira.function;

import calrira.core.IntegerBits;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.DimensionlessUnitValue;
import calrira.errors.ConformalityError;

class RotateRightFunction extends AbstractThreeArgFunction
{
   private final MathFunctionSource owner;
   RotateRightFunction(MathFunctionSource bf2, boolean nodump) throws ArgumentException
   {
      super(nodump);
      owner = bf2;
   }

   protected Expression doMethod(Environment env, Expression arg0, Expression arg1, Expression arg2) throws ExpressionException
   {
      try
      {
         return DimensionlessUnitValue.valueOf(IntegerBits.rotateRight(
           BuiltinFunctions.asNumber(arg0),
           BuiltinFunctions.asInt(arg1),
           BuiltinFunctions.asInt(arg2)));
      }
      catch (ConformalityError ce)
      {
         // One message covers all three arguments, so it does not say which of them failed.
         throw new ArgumentException("Arguments to rotateRight must be integers.", this);
      }
   }
}
