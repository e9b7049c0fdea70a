/*
 * Two-argument form of ProductFunction: both arguments go to Productator.multiply unchanged. The
 * second argument takes the place of the DimensionlessUnitValue.ONE that the one-argument form
 * supplies.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionException3;

class ProductWithEmptyValueFunction extends BinaryFunction {
   ProductWithEmptyValueFunction(MathFunctionSource parent, boolean flag) throws ExpressionException {
      super(flag);
   }

   protected Expression doMethod(Environment environment, Expression expression, Expression expression2) throws ExpressionException, ExpressionException3 {
      return Productator.multiply(expression, expression2, environment);
   }
}
