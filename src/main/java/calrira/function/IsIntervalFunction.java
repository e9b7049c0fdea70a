/*
 * Element-wise predicate reporting whether a value's numeric scale is an interval.
 */
package calrira.function;

import calrira.expr.BooleanValues;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionException3;
import calrira.expr.UnitExpression;

class IsIntervalFunction extends ElementwiseFunction {
   IsIntervalFunction(MathFunctionSource parent, boolean flag) {
      super(flag);
   }

   protected Expression applyElement(Environment environment, Expression expression) throws ExpressionException, ExpressionException3 {
      // Only a UnitExpression has a scale to inspect; any other expression, such as a string,
      // gives FALSE instead of an error.
      if (expression instanceof UnitExpression) {
         return BooleanValues.of(((UnitExpression)expression).getUnit().getScale().isInterval());
      } else {
         return BooleanValues.FALSE;
      }
   }
}
