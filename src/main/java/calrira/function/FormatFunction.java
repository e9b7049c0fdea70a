/*
 * Passes its three arguments, in order, to BuiltinFunctions.formatFixed along with the environment
 * and returns that result; this class checks none of them itself.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

class FormatFunction extends AbstractThreeArgFunction {
   private final BuiltinFunctions outer;

   FormatFunction(BuiltinFunctions outer, boolean flag) throws ExpressionException {
      super(flag);
      this.outer = outer;
   }

   protected Expression doMethod(Environment env, Expression num, Expression base, Expression roundingMode) throws ExpressionException {
      return BuiltinFunctions.formatFixed(env, num, base, roundingMode);
   }
}
