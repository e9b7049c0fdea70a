/*
 * Implements partitionCount[x] elementwise. asInt converts the element, Partitions.count computes
 * the result, and the BigInteger is wrapped as a dimensionless value. For example, 5 gives 7 and
 * any negative integer gives 0.
 */
package calrira.function;

import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionException3;
import calrira.expr.DimensionlessUnitValue;

class PartitionCountFunction extends ElementwiseFunction {
   PartitionCountFunction(MathFunctionSource parent, boolean flag) throws ArgumentException {
      super(flag);
   }

   protected Expression applyElement(Environment environment, Expression expression) throws ExpressionException, ExpressionException3 {
      try {
         return DimensionlessUnitValue.valueOf(Partitions.count(BuiltinFunctions.asInt(expression)));
      } catch (ConformalityError conformalityerror) {
         // Input that asInt cannot turn into an int surfaces as a ConformalityError and is
         // reported against the element.
         throw new ArgumentException("Argument to partitionCount[x] must be a dimensionless integer", expression);
      }
   }
}
