/*
 * Answers whether a value is a complex-scaled unit. UnitExpressions are tested with
 * UnitMath.isComplexScale, and every other kind of value simply yields false without an error.
 */
package calrira.function;

import calrira.expr.BooleanValues;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.UnitExpression;
import calrira.units.UnitMath;

class IsComplexFunction extends ElementwiseFunction {
   IsComplexFunction(MathFunctionSource parent, boolean flag) {
      super(flag);
   }

   protected Expression applyElement(Environment environment, Expression expression) throws ExpressionException {
      if (expression instanceof UnitExpression) {
         return BooleanValues.of(UnitMath.isComplexScale(((UnitExpression)expression).getUnit()));
      } else {
         // Non-unit values such as strings or arrays are never treated as complex here.
         return BooleanValues.FALSE;
      }
   }
}
