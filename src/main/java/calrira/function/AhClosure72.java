package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/**
 * Three-argument form that delegates to formatScientific, passing num, base and rounding mode
 * unchanged.
 */
class AhClosure72 extends AbstractThreeArgFunction {
   private final BuiltinFunctions outer;

   AhClosure72(BuiltinFunctions outer, boolean flag) throws ExpressionException {
      super(flag);
      this.outer = outer;
   }

   protected Expression doMethod(Environment env, Expression num, Expression base, Expression roundingMode) throws ExpressionException {
      return BuiltinFunctions.formatScientific(env, num, base, roundingMode);
   }
}
