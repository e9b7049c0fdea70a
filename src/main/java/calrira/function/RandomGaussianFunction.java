/*
 * Evaluates randomGaussian by multiplying a nextGaussian sample from the BuiltinFunctions.random
 * source by the second argument and adding the first, using IntervalSupport arithmetic on Real
 * values. Non-real arguments raise an ArgumentException. Any AbstractRationalException is rethrown
 * as a DivisionByZeroException that quotes both formatted arguments.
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
 * Method that generates a normally-distributed random value, using the
 * first argument as the mean and the second as the standard deviation.
 */
class RandomGaussianFunction extends BinaryFunction {
  private final BuiltinFunctions this$0;

  RandomGaussianFunction(BuiltinFunctions indexes, boolean flag) throws DivisionByZeroException, ArgumentException {
    super(flag);
    this.this$0 = indexes;
  }

  protected Expression doMethod(Environment environment, Expression expression, Expression expression2) throws ExpressionException {
    try {
      Real real = BuiltinFunctions.asReal(expression);
      Real real2 = BuiltinFunctions.asReal(expression2);
      // nextGaussian has mean 0 and standard deviation 1. With a first argument of 10 and a second
      // of 2, a sample of -0.5 becomes -0.5 * 2 + 10 = 9. A negative second argument is not
      // rejected; it only mirrors the samples about the mean.
      return DimensionlessUnitValue.valueOf(IntervalSupport.add(IntervalSupport.multiply(new DoubleReal(BuiltinFunctions.random.nextGaussian()), real2), real));
    }
    catch (NotRealException notRealException) {
      throw new ArgumentException("Arguments to randomGaussian[from, to] must be dimensionless real numbers", expression);
    }
    catch (AbstractRationalException abstractRationalException) {
      throw new DivisionByZeroException(new StringBuffer().append("Unexpected numeric exception when calling randomGaussian[").append(environment.format(expression)).append(",").append(environment.format(expression2)).append("]:\n ").append(abstractRationalException).toString(), expression);
    }
  }
}
