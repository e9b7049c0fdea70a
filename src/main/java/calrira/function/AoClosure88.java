package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionException3;

class AoClosure88 extends ElementwiseFunction {
   AoClosure88(BuiltinFunctions2 builtinFunctions2, boolean flag) {
      super(flag);
   }

   protected Expression applyElement(Environment environment, Expression expression) throws ExpressionException, ExpressionException3 {
      // Per-element imaginary part, delegated to BuiltinFunctions2.imaginaryPart.
      return BuiltinFunctions2.imaginaryPart(expression);
   }
}
