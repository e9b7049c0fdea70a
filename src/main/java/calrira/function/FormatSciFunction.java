/*
 * Passes its three arguments, in order, to BuiltinFunctions.formatScientific along with the
 * environment and returns that result; this class checks none of them itself.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

class FormatSciFunction extends AbstractThreeArgFunction {
   private final BuiltinFunctions outer;

   FormatSciFunction(BuiltinFunctions outer, boolean flag) throws ExpressionException {
      super(flag);
      this.outer = outer;
   }

   protected Expression doMethod(Environment env, Expression num, Expression base, Expression roundingMode) throws ExpressionException {
      return BuiltinFunctions.formatScientific(env, num, base, roundingMode);
   }
}
