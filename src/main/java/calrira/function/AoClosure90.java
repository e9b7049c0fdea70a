package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionException3;

class AoClosure90 extends BinaryFunction2 {
   AoClosure90(BuiltinFunctions2 builtinFunctions2, boolean flag) throws ExpressionException {
      super(flag);
   }

   protected Expression compute(Environment environment, Expression expression, Expression expression2) throws ExpressionException, ExpressionException3 {
      // The second argument is what an empty input returns, in place of undefined.
      return Summator.sum(expression, expression2, environment);
   }
}
