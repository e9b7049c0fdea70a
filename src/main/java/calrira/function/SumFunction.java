/*
 * Sums one argument with Summator.sum, passing UndefinedValue.INSTANCE in the second slot, the one
 * that the two-argument sum fills from its caller.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionException3;
import calrira.expr.UndefinedValue;

class SumFunction extends ElementwiseFunction {
   SumFunction(MathFunctionSource parent, boolean flag) throws ExpressionException {
      super(flag);
   }

   protected Expression applyElement(Environment environment, Expression expression) throws ExpressionException, ExpressionException3 {
      return Summator.sum(expression, UndefinedValue.INSTANCE, environment);
   }
}
