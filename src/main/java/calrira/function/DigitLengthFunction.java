/*
 * Implements digitLength[x]. For a unit expression it returns UnitMath.digitCount of the unit as a
 * dimensionless integer. Any other argument, or any exception thrown while counting, ends in an
 * ArgumentException that shows the formatted argument.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.UnitExpression;
import calrira.expr.DimensionlessUnitValue;
import calrira.units.UnitMath;

class DigitLengthFunction extends ElementwiseFunction
{
   private final MathFunctionSource owner;
   DigitLengthFunction(MathFunctionSource bf2, boolean nodump) throws ArgumentException
   {
      super(nodump);
      owner = bf2;
   }

   protected Expression applyElement(Environment env, Expression arg) throws ExpressionException
   {
      try
      {
         // Arguments that are not unit expressions skip this branch and fall through to the throw
         // below.
         if (arg instanceof UnitExpression)
            return DimensionlessUnitValue.ofInt(UnitMath.digitCount(
                 ((UnitExpression) arg).getUnit()));
      }
      catch (Exception e)
      {
         // Do nothing
      }

      throw new ArgumentException("digitLength[ " + env.format(arg) +
                                  "] was not passed real arguments.", this);
   }
}
