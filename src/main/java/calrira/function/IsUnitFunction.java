/*
 * Element-wise predicate that is true exactly when a value is a UnitExpression, whatever its
 * dimensions or scale.
 */
package calrira.function;

import calrira.expr.BooleanValues;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionException3;
import calrira.expr.UnitExpression;

class IsUnitFunction extends ElementwiseFunction {
   IsUnitFunction(MathFunctionSource parent, boolean flag) {
      super(flag);
   }

   protected Expression applyElement(Environment environment, Expression expression) throws ExpressionException, ExpressionException3 {
      // Strings, lists and other non-unit expressions give FALSE rather than an error.
      return BooleanValues.of(expression instanceof UnitExpression);
   }
}
