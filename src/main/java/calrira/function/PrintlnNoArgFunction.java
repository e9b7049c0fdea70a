/*
 * Evaluates println with no arguments by passing an empty string to the environment's outputln and
 * returning VoidValue.VOID. The one-argument form is PrintlnFunction.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.VoidValue;

class PrintlnNoArgFunction extends NoArgFunction {
   private final BuiltinFunctions outer;

   PrintlnNoArgFunction(BuiltinFunctions outer, boolean flag) {
      super(flag);
      this.outer = outer;
   }

   protected Expression computeValue(Environment aEnvironment) {
      aEnvironment.outputln("");
      return VoidValue.VOID;
   }
}
