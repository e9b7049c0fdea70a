/*
 * Implements realSignum[x] one element at a time. It returns the sign of the argument's scale as a
 * dimensionless value when that sign is long-valued, and UndefinedValue otherwise.
 */
package calrira.function;

import calrira.core.AbstractRationalException;
import calrira.core.IntervalSupport;
import calrira.core.NumericValue;
import calrira.expr.ArgumentException;
import calrira.expr.DimensionlessUnitValue;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.UndefinedValue;

//============================================================================================
/**
 * This implements the function "realSignum[x]"
 */
//============================================================================================
class RealSignumFunction extends ElementwiseFunction {
   RealSignumFunction(MathFunctionSource owner, boolean include) throws AbstractRationalException {
      super(include);
      this.owner = owner;
   }

   protected Expression applyElement(Environment env, Expression a) throws ExpressionException, AbstractRationalException {
      try {
         // A failed conversion in asUnit raises ArgumentException, which is caught below. An
         // AbstractRationalException from signum is not caught and reaches the caller.
         final NumericValue sign = IntervalSupport.signum( BuiltinFunctions.asUnit(a).getScale());
         if (sign.isLongValued())
            return DimensionlessUnitValue.valueOf(sign);
         else
            return UndefinedValue.INSTANCE;
      } catch (ArgumentException e) {
         // Unlike signum[x], which lets conversion errors propagate, realSignum returns
         // UndefinedValue for an argument it cannot convert.
         return UndefinedValue.INSTANCE;
      }
   }

   private final MathFunctionSource owner;
}
