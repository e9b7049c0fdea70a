package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/**
 * Another three-argument entry point that also delegates to formatFixed, the same as FormatFunction.
 */
class FormatFixFunction extends AbstractThreeArgFunction {
   /**
    * Stored from the constructor but never read; the call goes through the static formatFixed.
    */
   private final BuiltinFunctions outer;

   FormatFixFunction(BuiltinFunctions outer, boolean flag) throws ExpressionException {
      super(flag);
      this.outer = outer;
   }

   protected Expression doMethod(Environment env, Expression num, Expression base, Expression roundingMode) throws ExpressionException {
      // This is the same call as FormatFunction.doMethod, so both names give identical output.
      return BuiltinFunctions.formatFixed(env, num, base, roundingMode);
   }
}
