/*
 * Evaluates print elementwise by sending each argument value to the environment's output method
 * and returning VoidValue.VOID. PrintlnFunction is identical except that it calls outputln.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.VoidValue;

class PrintFunction extends ElementwiseFunction {
  private final BuiltinFunctions this$0;

  PrintFunction(BuiltinFunctions indexes, boolean flag) {
    super(flag);
    this.this$0 = indexes;
  }

  /**
   * Output the computed value without a newline after it.
   */
  protected Expression applyElement(Environment environment, Expression expression) {
    environment.output(expression);
    return VoidValue.VOID;
  }
}
