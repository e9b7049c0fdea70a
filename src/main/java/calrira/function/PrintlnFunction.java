/*
 * Evaluates println elementwise by sending each argument value to the environment's outputln
 * method and returning VoidValue.VOID. It mirrors PrintFunction, which calls output instead.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.VoidValue;

class PrintlnFunction extends ElementwiseFunction {
  private final BuiltinFunctions this$0;

  PrintlnFunction(BuiltinFunctions indexes, boolean flag) {
    super(flag);
    this.this$0 = indexes;
  }

  /**
   * Output the computed value with a newline after it.
   */
  protected Expression applyElement(Environment environment, Expression expression) {
    environment.outputln(expression);
    return VoidValue.VOID;
  }
}
