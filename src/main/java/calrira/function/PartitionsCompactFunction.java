/*
 * Evaluates partitionsCompact by reading the first argument as an int and the second as a
 * condition, then returning a Partitions.Generator with its middle flag set to true. A
 * ConformalityError raised anywhere in the try block becomes an ArgumentException that names the
 * first argument.
 */
package calrira.function;

import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.ConditionEvaluator;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionException3;

class PartitionsCompactFunction extends BinaryFunction {
   PartitionsCompactFunction(MathFunctionSource parent, boolean flag) throws ExpressionException {
      super(flag);
   }

   protected Expression doMethod(Environment environment, Expression expression, Expression expression2) throws ExpressionException, ExpressionException3 {
      try {
         int i = BuiltinFunctions.asInt(expression);
         boolean flag = ConditionEvaluator.isTrue(environment, expression2);
         // Only the true middle flag and the caller-chosen third flag set this apart from
         // PartitionsFunction, which passes false for both.
         return new Partitions.Generator(i, true, flag);
      } catch (ConformalityError conformalityerror) {
         throw new ArgumentException("First argument to partitionsCompact must be a dimensionless positive integer", expression);
      }
   }
}
