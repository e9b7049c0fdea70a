package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionException3;

class AoClosure87 extends ElementwiseFunction {
   AoClosure87(BuiltinFunctions2 builtinFunctions2, boolean flag) {
      super(flag);
   }

   protected Expression applyElement(Environment environment, Expression expression) throws ExpressionException, ExpressionException3 {
      // Per-element real part, delegated to BuiltinFunctions2.realPart.
      return BuiltinFunctions2.realPart(expression);
   }
}
