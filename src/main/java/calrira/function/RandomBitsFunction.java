/*
 * Evaluates randomBits elementwise by converting the size to an int and rejecting zero or negative
 * sizes. Sizes below 31 use an int draw from randomInt. Larger sizes build a BigInteger from the
 * BuiltinFunctions.random source. Both results are wrapped as dimensionless values.
 */
package calrira.function;

import calrira.core.CalriraNumber;
import calrira.expr.ArgumentException;
import calrira.expr.ExpressionException;
import calrira.expr.Environment;
import calrira.expr.DimensionlessUnitValue;
import calrira.expr.Expression;
import calrira.errors.ConformalityError;

import java.math.BigInteger;

/**
 * Method that generates random integers of specified sizes, i.e.
 * if x bits are specified, the number generated will always be in the
 * range [0, 2^x - 1].
 */
class RandomBitsFunction extends ElementwiseFunction {
  private final BuiltinFunctions this$0;

  RandomBitsFunction(BuiltinFunctions indexes, boolean flag) throws ArgumentException {
    super(flag);
    this.this$0 = indexes;
  }

  protected Expression applyElement(Environment environment, Expression expression) throws ExpressionException {
    try {
      int n = BuiltinFunctions.asInt(expression);
      if (n <= 0) {
        throw new ArgumentException(new StringBuffer().append("Argument to randomBits[x] must be a positive integer, argument was ").append(n).toString(), expression);
      }
      // Below 31 bits, 1 << n is still a positive int; for example, n = 30 gives 1073741824. At 31
      // the shift would wrap to a negative int, so the BigInteger path takes over from there.
      if (n < 31) {
        return DimensionlessUnitValue.ofInt(BuiltinFunctions.randomInt(1 << n));
      }
      return DimensionlessUnitValue.valueOf(CalriraNumber.ofBigInteger(new BigInteger(n, BuiltinFunctions.random)));
    }
    catch (ConformalityError conformalityError) {
      throw new ArgumentException("Argument to randomBits[x] must be a positive integer", expression);
    }
  }
}
