/*
 * Passes its three arguments, named num, base and roundingMode, unchanged and in that order to
 * BuiltinFunctions.formatEngineering along with the environment, and returns its result as is.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

class FormatEngFunction extends AbstractThreeArgFunction {
   private final BuiltinFunctions outer;

   FormatEngFunction(BuiltinFunctions outer, boolean flag) throws ExpressionException {
      super(flag);
      this.outer = outer;
   }

   protected Expression doMethod(Environment env, Expression num, Expression base, Expression roundingMode) throws ExpressionException {
      return BuiltinFunctions.formatEngineering(env, num, base, roundingMode);
   }
}
