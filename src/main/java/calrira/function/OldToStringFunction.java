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
class OldToStringFunction extends ElementwiseFunction {
  /**
   * Stored but not read in this class.
   */
  private final BuiltinFunctions this$0;

  OldToStringFunction(BuiltinFunctions indexes, boolean flag) throws ArgumentException {
    super(flag);
    this.this$0 = indexes;
  }

  /**
   * Output is decimal from BigInteger.toString, with a leading minus for negatives. Fractions and
   * other non-integers raise an ArgumentException.
   */
  protected Expression applyElement(Environment environment, Expression expression) throws ExpressionException {
    try {
      // asBigInteger throws ConformalityError for any non-integer, including fractions. That is
      // the only error converted here.
      BigInteger bigInteger = BuiltinFunctions.asBigInteger(expression);
      return new StringConstant(bigInteger.toString());
    }
    catch (ConformalityError conformalityError) {
      throw new ArgumentException("Argument to oldToString[x] must be an integer.", expression);
    }
  }
}
