/*
 * Evaluates permutationCount[n, m] by converting both arguments to ints and returning
 * FactorialCache.range(n, n - m) as a dimensionless value. Arguments that cannot be read as ints
 * become an ArgumentException that quotes both formatted arguments.
 */
package calrira.function;

import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.DimensionlessUnitValue;

class PermutationCountFunction extends BinaryFunction {
   PermutationCountFunction(MathFunctionSource parent, boolean flag) throws ArgumentException {
      super(flag);
   }

   protected Expression doMethod(Environment environment, Expression expression, Expression expression2) throws ExpressionException {
      try {
         int i = BuiltinFunctions.asInt(expression);
         int j = BuiltinFunctions.asInt(expression2);
         // For permutationCount[5, 2] this calls range(5, 3); m larger than n gives a negative
         // second bound, which this method passes on as is.
         return DimensionlessUnitValue.valueOf(FactorialCache.range(i, i - j));
      } catch (ConformalityError conformalityerror) {
         // The catch covers both conversions, so the message shows both arguments and the
         // exception is attached to this function.
         throw new ArgumentException((new StringBuffer()).append("Arguments to permutationCount[n,m] must be integers.  Arguments were permutationCount[").append(environment.format(expression)).append(", ").append(environment.format(expression2)).append("]").toString(), this);
      }
   }
}
