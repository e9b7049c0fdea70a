/*
 * Evaluates random[from, to] for integers. It first uses int arithmetic with randomInt. If either
 * argument makes asInt raise a ConformalityError, it retries with BigInteger arithmetic and
 * randomBigInteger. Both paths size the draw as to - from + 1 and then add from.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.ExpressionException;
import calrira.expr.DimensionlessUnitValue;
import calrira.expr.Expression;
import calrira.errors.ConformalityError;

import java.math.BigInteger;

/**
 * Method that generates random integers in a specified range.
 * This will compute a random value in the range [from, to].
 */
class RandomInRangeFunction extends BinaryFunction {
  private final BuiltinFunctions this$0;

  RandomInRangeFunction(BuiltinFunctions indexes, boolean flag) throws ArgumentException {
    super(flag);
    this.this$0 = indexes;
  }

  protected Expression doMethod(Environment environment, Expression expression, Expression expression2) throws ExpressionException {
    try {
      int n = BuiltinFunctions.asInt(expression);
      // For from = 3 and to = 7 the draw bound is 7 - 3 + 1 = 5, and the result is that draw plus
      // 3.
      return DimensionlessUnitValue.ofInt(BuiltinFunctions.randomInt(BuiltinFunctions.asInt(expression2) - n + 1) + n);
    }
    catch (ConformalityError conformalityError) {
      try {
        BigInteger bigInteger = BuiltinFunctions.asBigInteger(expression);
        return DimensionlessUnitValue.valueOf(BuiltinFunctions.randomBigInteger(BuiltinFunctions.asBigInteger(expression2).subtract(bigInteger).add(BigInteger.ONE)).add(bigInteger));
      }
      catch (ConformalityError conformalityError2) {
        // The message blames the first argument, even though a failure of either BigInteger
        // conversion lands here.
        throw new ArgumentException("Arguments to random[from, to] must be integers.", expression);
      }
    }
  }
}
