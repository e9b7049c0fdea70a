package calrira.function;

import calrira.core.NumberFormatter;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ArgumentException;
import calrira.expr.StringConstant;
import calrira.errors.ConformalityError;

import java.math.BigInteger;

/**
 * Method to convert a number to string using Calrira's toRadixStringDivide
 * method.
 *
 * @return the string representation of the number.
 */
class Indexes$45 extends BinaryFunction2 {
  private final Indexes this$0;

  Indexes$45(Indexes indexes, boolean flag) throws ArgumentException {
    super(flag);
    this.this$0 = indexes;
  }

  protected Expression compute(Environment environment, Expression expression, Expression expression2) throws ExpressionException {
    try {
      BigInteger bigInteger = Indexes.asBigInteger(expression);
      int n = Indexes.asInt(expression2);
      // The radix is passed on unchecked, so its allowed range is whatever
      // NumberFormatter.toRadixStringDivide accepts. A non-integer number or radix is reported as
      // an ArgumentException.
      return new StringConstant(NumberFormatter.toRadixStringDivide(bigInteger, n));
    }
    catch (ConformalityError conformalityError) {
      throw new ArgumentException("Arguments to oldToString[x, radix] must be integers.", this);
    }
  }
}
