/*
 * Element-wise predicate that wraps the static MathFunctionSource.isOperator test in a boolean
 * value; the parent passed to the constructor is not kept.
 */
package calrira.function;

import calrira.expr.BooleanValues;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionException3;

class IsOperatorFunction extends ElementwiseFunction {
   IsOperatorFunction(MathFunctionSource parent, boolean flag) {
      // The flag is forwarded to ElementwiseFunction, which alone decides how it is used.
      super(flag);
   }

   protected Expression applyElement(Environment environment, Expression expression) throws ExpressionException, ExpressionException3 {
      // Per-element test, delegated to MathFunctionSource.isOperator.
      return BooleanValues.of(MathFunctionSource.isOperator(expression));
   }
}
