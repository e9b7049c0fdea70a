/*
 * Computes binomial[n,m] by converting both arguments with BuiltinFunctions.asNumber and passing
 * them to Binomial.binomial. The result is wrapped as a dimensionless value.
 */
package calrira.function;

import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.DimensionlessUnitValue;

class BinomialFunction extends BinaryFunction {
   BinomialFunction(MathFunctionSource parent, boolean flag) throws ArgumentException {
      super(flag);
   }

   protected Expression doMethod(Environment environment, Expression expression, Expression expression2) throws ExpressionException {
      try {
         // For example, binomial[5,2] gives 10, the number of ways to choose 2 items from 5.
         return DimensionlessUnitValue.valueOf(Binomial.binomial(BuiltinFunctions.asNumber(expression), BuiltinFunctions.asNumber(expression2)));
      } catch (ConformalityError conformalityerror) {
         // A ConformalityError becomes an ArgumentException whose message repeats both formatted
         // arguments.
         throw new ArgumentException((new StringBuffer()).append("Arguments to binomial[n,m] must be integers.  Arguments were binomial[").append(environment.format(expression)).append(", ").append(environment.format(expression2)).append("]").toString(), this);
      }
   }
}
