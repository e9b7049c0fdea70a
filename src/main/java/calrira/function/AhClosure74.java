package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/**
 * Another three-argument entry point that also delegates to formatFixed, the same as AhClosure70.
 */
class AhClosure74 extends AbstractThreeArgFunction {
   private final BuiltinFunctions outer;

   AhClosure74(BuiltinFunctions outer, boolean flag) throws ExpressionException {
      super(flag);
      this.outer = outer;
   }

   protected Expression doMethod(Environment env, Expression num, Expression base, Expression roundingMode) throws ExpressionException {
      return BuiltinFunctions.formatFixed(env, num, base, roundingMode);
   }
}
