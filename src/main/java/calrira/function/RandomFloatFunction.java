/*
 * Evaluates randomFloat[from, to] by scaling a nextDouble sample from the BuiltinFunctions.random
 * source by (to - from) and adding from. All arithmetic is done through IntervalSupport on Real
 * values. Non-real arguments become an ArgumentException. An AbstractRationalException from the
 * arithmetic is rethrown as a DivisionByZeroException that quotes both formatted arguments.
 */
package calrira.function;

import calrira.core.DoubleReal;
import calrira.core.IntervalSupport;
import calrira.core.Real;
import calrira.core.AbstractRationalException;
import calrira.errors.NotRealException;
import calrira.expr.ArgumentException;
import calrira.expr.DivisionByZeroException;
import calrira.expr.Environment;
import calrira.expr.ExpressionException;
import calrira.expr.DimensionlessUnitValue;
import calrira.expr.Expression;

/**
 * Method that generates a random floating-point value within a specified
 * range.
 */
class RandomFloatFunction extends BinaryFunction {
  private final BuiltinFunctions this$0;

  RandomFloatFunction(BuiltinFunctions indexes, boolean flag) throws DivisionByZeroException, ArgumentException {
    super(flag);
    this.this$0 = indexes;
  }

  protected Expression doMethod(Environment environment, Expression expression, Expression expression2) throws ExpressionException {
    try {
      Real real = BuiltinFunctions.asReal(expression);
      Real real2 = BuiltinFunctions.asReal(expression2);
      // nextDouble lies in [0, 1), so for from = 2 and to = 5 a sample of 0.5 gives 0.5 * 3 + 2 =
      // 3.5. A from larger than to is not rejected; it simply reverses the direction of the span.
      return DimensionlessUnitValue.valueOf(IntervalSupport.add(IntervalSupport.multiply(new DoubleReal(BuiltinFunctions.random.nextDouble()), IntervalSupport.subtract(real2, real)), real));
    }
    catch (NotRealException notRealException) {
      throw new ArgumentException("Arguments to randomFloat[from, to] must be dimensionless real numbers", expression);
    }
    catch (AbstractRationalException abstractRationalException) {
      throw new DivisionByZeroException(new StringBuffer().append("Unexpected numeric exception when calling randomFloat[").append(environment.format(expression)).append(",").append(environment.format(expression2)).append("]:\n ").append(abstractRationalException).toString(), expression);
    }
  }
}
