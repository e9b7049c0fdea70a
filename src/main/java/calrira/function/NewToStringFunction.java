/*
 * Implements newToString[x] elementwise. BuiltinFunctions.asBigInteger converts the element,
 * NumberFormatter.toRadixStringDivide formats it with the radix fixed at 10, and the text is
 * returned as a StringConstant.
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
class NewToStringFunction extends ElementwiseFunction {
  private final BuiltinFunctions this$0;

  NewToStringFunction(BuiltinFunctions indexes, boolean flag) throws ArgumentException {
    super(flag);
    this.this$0 = indexes;
  }

  protected Expression applyElement(Environment environment, Expression expression) throws ExpressionException {
    try {
      BigInteger bigInteger = BuiltinFunctions.asBigInteger(expression);
      // The radix is hard-wired to 10 here, while NewToStringRadixFunction takes it as a second
      // argument.
      return new StringConstant(NumberFormatter.toRadixStringDivide(bigInteger, 10));
    }
    catch (ConformalityError conformalityError) {
      // asBigInteger signals a non-integer with a ConformalityError, which is rethrown as an
      // ArgumentException naming the offending element.
      throw new ArgumentException("Argument to newToString[x] must be an integer", expression);
    }
  }
}
