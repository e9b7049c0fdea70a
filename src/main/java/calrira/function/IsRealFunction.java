/*
 * Element-wise predicate answering UnitMath.isRealScale for unit values and FALSE for anything
 * else.
 */
package calrira.function;

import calrira.expr.BooleanValues;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.UnitExpression;
import calrira.units.UnitMath;

class IsRealFunction extends ElementwiseFunction {
   IsRealFunction(MathFunctionSource parent, boolean flag) {
      super(flag);
   }

   protected Expression applyElement(Environment environment, Expression expression) throws ExpressionException {
      if (expression instanceof UnitExpression) {
         // The whole unit, not just its scale, is handed to UnitMath.isRealScale, so that method
         // makes the decision.
         return BooleanValues.of(UnitMath.isRealScale(((UnitExpression)expression).getUnit()));
      } else {
         return BooleanValues.FALSE;
      }
   }
}
