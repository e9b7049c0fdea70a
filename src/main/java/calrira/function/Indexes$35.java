package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.ExpressionException;
import calrira.expr.UnitValue2;
import calrira.expr.Expression;
import calrira.errors.ConformalityError;

import java.math.BigInteger;

/**
 * Method that generates random integers in a specified range.
 * This will compute a random value in the range [from, to].
 */
class Indexes$35 extends BinaryFunction {
  private final Indexes this$0;

  Indexes$35(Indexes indexes, boolean flag) throws ArgumentException {
    super(flag);
    this.this$0 = indexes;
  }

  protected Expression compute(Environment environment, Expression expression, Expression expression2) throws ExpressionException {
    try {
      // Int bounds are tried first. If either bound fails that conversion, the BigInteger branch
      // repeats the computation at arbitrary size.
      int n = Indexes.asInt(expression);
      // The +1 makes "to" inclusive: random[3, 7] draws over a span of 5 and shifts the result by
      // 3.
      return UnitValue2.ofInt(Indexes.randomInt(Indexes.asInt(expression2) - n + 1) + n);
    }
    catch (ConformalityError conformalityError) {
      try {
        BigInteger bigInteger = Indexes.asBigInteger(expression);
        return UnitValue2.ofBigInteger(Indexes.randomBigInteger(Indexes.asBigInteger(expression2).subtract(bigInteger).add(BigInteger.ONE)).add(bigInteger));
      }
      catch (ConformalityError conformalityError2) {
        throw new ArgumentException("Arguments to random[from, to] must be integers.", expression);
      }
    }
  }
}
