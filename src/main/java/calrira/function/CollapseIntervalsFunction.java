/*
 * Implements collapseIntervals[x]. It runs a global-flag security check, then sets the
 * process-wide Interval collapse setting from the truth of x, and returns VOID.
 */
package calrira.function;

import calrira.core.Interval;
import calrira.expr.ArgumentException;
import calrira.expr.ConditionEvaluator;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionException3;
import calrira.expr.VoidValue;

class CollapseIntervalsFunction extends ElementwiseFunction {
   CollapseIntervalsFunction(MathFunctionSource parent, boolean flag) throws ArgumentException, ExpressionException3 {
      super(flag);
   }

   protected Expression applyElement(Environment environment, Expression expression) throws ExpressionException, ExpressionException3 {
      // This check runs before the setting is touched, so if it throws, the shared flag keeps its
      // old value.
      environment.getSecurityHelper().checkGlobalFlags();

      try {
         Interval.setCollapseIntervals(ConditionEvaluator.isTrue(environment, expression));
         return VoidValue.VOID;
      } catch (ExpressionException expressionexception) {
         // Any ExpressionException from the truth test is rethrown as an argument error that
         // carries the original expression.
         throw new ArgumentException("Argument to collapseIntervals[x] should be boolean.", expression);
      }
   }
}
