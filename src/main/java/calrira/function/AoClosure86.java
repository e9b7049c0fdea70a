package calrira.function;

import calrira.expr.BooleanValues;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionException3;

class AoClosure86 extends ElementwiseFunction {
   AoClosure86(BuiltinFunctions2 builtinFunctions2, boolean flag) {
      super(flag);
   }

   protected Expression applyElement(Environment environment, Expression expression) throws ExpressionException, ExpressionException3 {
      // Per-element test, delegated to BuiltinFunctions2.isComplexNumber.
      return BooleanValues.of(BuiltinFunctions2.isComplexNumber(expression));
   }
}
