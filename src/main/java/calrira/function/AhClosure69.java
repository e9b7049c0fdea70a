package calrira.function;

import calrira.core.IntervalSupport;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.DimensionlessUnitValue;

/**
 * Reads the current global precision stored in IntervalSupport and returns it as an integer.
 */
class AhClosure69 extends NoArgFunction {
   private final BuiltinFunctions outer;

   AhClosure69(BuiltinFunctions outer, boolean flag) {
      super(flag);
      this.outer = outer;
   }

   protected Expression computeValue(Environment aEnvironment) throws ExpressionException {
      return DimensionlessUnitValue.ofInt(IntervalSupport.getDefaultPrecision());
   }
}
