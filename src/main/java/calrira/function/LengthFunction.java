/*
 * Element-wise function that returns ExpressionUtils.sizeOf of each argument, computed with the
 * caller's environment, as a dimensionless integer.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.DimensionlessUnitValue;
import calrira.expr.ExpressionUtils;

class LengthFunction extends ElementwiseFunction {
   /**
    * Stored at construction but never read in this class.
    */
   private final BuiltinFunctions outer;

   LengthFunction(BuiltinFunctions outer, boolean flag) throws ExpressionException {
      super(flag);
      this.outer = outer;
   }

   protected Expression applyElement(Environment env, Expression element) throws ExpressionException {
      return DimensionlessUnitValue.ofInt(ExpressionUtils.sizeOf(element, env));
   }
}
