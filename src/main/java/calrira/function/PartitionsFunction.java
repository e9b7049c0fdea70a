/*
 * Evaluates partitions elementwise by converting each argument to an int and returning a
 * Partitions.Generator with both flags false. It is the one-argument counterpart of
 * PartitionsCompactFunction, which sets the middle flag and takes a condition for the last one.
 */
package calrira.function;

import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionException3;

class PartitionsFunction extends ElementwiseFunction {
   PartitionsFunction(MathFunctionSource parent, boolean flag) throws ArgumentException {
      super(flag);
   }

   protected Expression applyElement(Environment environment, Expression expression) throws ExpressionException, ExpressionException3 {
      try {
         int i = BuiltinFunctions.asInt(expression);
         return new Partitions.Generator(i, false, false);
      } catch (ConformalityError conformalityerror) {
         // The ArgumentException is attached to the argument that asInt could not convert.
         throw new ArgumentException("Argument to partitions must be a dimensionless positive integer", expression);
      }
   }
}
