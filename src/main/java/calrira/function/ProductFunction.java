/*
 * Computes the product of each argument through Productator.multiply, passing
 * DimensionlessUnitValue.ONE as the second operand. ProductWithEmptyValueFunction passes its
 * caller's second argument in that place.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionException3;
import calrira.expr.DimensionlessUnitValue;

class ProductFunction extends ElementwiseFunction {
   ProductFunction(MathFunctionSource parent, boolean flag) throws ExpressionException {
      super(flag);
   }

   protected Expression applyElement(Environment environment, Expression expression) throws ExpressionException, ExpressionException3 {
      return Productator.multiply(expression, DimensionlessUnitValue.ONE, environment);
   }
}
