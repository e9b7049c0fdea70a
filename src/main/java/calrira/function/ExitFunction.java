/*
 * Takes no arguments and never produces a value: every call throws UncaughtExitException carrying
 * this function, so evaluation is cut off at that point.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.UncaughtExitException;

class ExitFunction extends NoArgFunction {
   private final BuiltinFunctions outer;

   ExitFunction(BuiltinFunctions outer, boolean flag) throws UncaughtExitException {
      super(flag);
      this.outer = outer;
   }

   protected Expression computeValue(Environment aEnvironment) throws UncaughtExitException {
      throw new UncaughtExitException(this);
   }
}
