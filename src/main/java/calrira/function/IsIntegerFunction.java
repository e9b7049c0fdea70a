/*
 * Element-wise predicate that answers with ExpressionUtils.isScaleOnlyUnit for each value; the
 * parent argument is accepted but not kept.
 */
package calrira.function;

import calrira.expr.BooleanValues;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionException3;
import calrira.expr.ExpressionUtils;

class IsIntegerFunction extends ElementwiseFunction {
   IsIntegerFunction(MathFunctionSource parent, boolean flag) {
      super(flag);
   }

   protected Expression applyElement(Environment environment, Expression expression) throws ExpressionException, ExpressionException3 {
      // The result comes from isScaleOnlyUnit alone; no separate integer test of the scale is made
      // here.
      return BooleanValues.of(ExpressionUtils.isScaleOnlyUnit(expression));
   }
}
