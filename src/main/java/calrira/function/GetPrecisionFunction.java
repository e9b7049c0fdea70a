/*
 * Zero-argument function that reads IntervalSupport's default precision when it is computed and
 * returns it as a dimensionless integer through DimensionlessUnitValue.ofInt.
 */
package calrira.function;

import calrira.core.IntervalSupport;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.DimensionlessUnitValue;

class GetPrecisionFunction extends NoArgFunction {
   private final BuiltinFunctions outer;

   GetPrecisionFunction(BuiltinFunctions outer, boolean flag) {
      super(flag);
      this.outer = outer;
   }

   protected Expression computeValue(Environment aEnvironment) throws ExpressionException {
      return DimensionlessUnitValue.ofInt(IntervalSupport.getDefaultPrecision());
   }
}
