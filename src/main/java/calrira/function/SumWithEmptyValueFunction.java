/*
 * Two-argument sum: forwards both arguments to Summator.sum, so the caller supplies the second
 * value that the one-argument sum fixes to UndefinedValue.INSTANCE.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionException3;

class SumWithEmptyValueFunction extends BinaryFunction {
   SumWithEmptyValueFunction(MathFunctionSource parent, boolean flag) throws ExpressionException {
      super(flag);
   }

   protected Expression doMethod(Environment environment, Expression expression, Expression expression2) throws ExpressionException, ExpressionException3 {
      return Summator.sum(expression, expression2, environment);
   }
}
