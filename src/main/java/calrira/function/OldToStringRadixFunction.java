/*
 * Implements oldToString[x, radix] using BigInteger.toString(radix). x is converted to a
 * BigInteger and radix to an int. A radix outside Character.MIN_RADIX to Character.MAX_RADIX (2 to
 * 36) makes BigInteger fall back to 10, so oldToString[255, 1] gives "255".
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ArgumentException;
import calrira.expr.StringConstant;
import calrira.errors.ConformalityError;

import java.math.BigInteger;

/**
 * Method to convert a number to string using Java's "toString" function
 * for numbers.
 *
 * @return the string representation of the number.
 */
class OldToStringRadixFunction extends BinaryFunction {
  private final BuiltinFunctions this$0;

  OldToStringRadixFunction(BuiltinFunctions indexes, boolean flag) throws ArgumentException {
    super(flag);
    this.this$0 = indexes;
  }

  protected Expression doMethod(Environment environment, Expression expression, Expression expression2) throws ExpressionException {
    try {
      BigInteger bigInteger = BuiltinFunctions.asBigInteger(expression);
      int n = BuiltinFunctions.asInt(expression2);
      return new StringConstant(bigInteger.toString(n));
    }
    catch (ConformalityError conformalityError) {
      // A ConformalityError from either conversion is reported against this function rather than
      // against a particular argument.
      throw new ArgumentException("Arguments to oldToString[x, radix] must be integers.", this);
    }
  }
}
