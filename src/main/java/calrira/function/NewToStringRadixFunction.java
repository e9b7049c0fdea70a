/*
 * Two-argument counterpart of newToString. The first argument is converted to a BigInteger and the
 * second to an int radix, and both are passed to NumberFormatter.toRadixStringDivide, whose text
 * becomes a StringConstant.
 */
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
class NewToStringRadixFunction extends BinaryFunction {
  private final BuiltinFunctions this$0;

  NewToStringRadixFunction(BuiltinFunctions indexes, boolean flag) throws ArgumentException {
    super(flag);
    this.this$0 = indexes;
  }

  protected Expression doMethod(Environment environment, Expression expression, Expression expression2) throws ExpressionException {
    try {
      BigInteger bigInteger = BuiltinFunctions.asBigInteger(expression);
      // The radix is converted only after the number, so a bad first argument fails before the
      // radix is even examined.
      int n = BuiltinFunctions.asInt(expression2);
      return new StringConstant(NumberFormatter.toRadixStringDivide(bigInteger, n));
    }
    catch (ConformalityError conformalityError) {
      // A conversion failure in either argument ends here, and the exception points at this
      // function rather than at the particular argument.
      throw new ArgumentException("Arguments to oldToString[x, radix] must be integers.", this);
    }
  }
}
