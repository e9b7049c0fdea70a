package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.ExpressionException;
import calrira.expr.DimensionlessUnitValue;
import calrira.expr.Expression;
import calrira.errors.ConformalityError;

/**
 * Method to return the number of bits in the binary representation of the
 * integer excluding the sign bit.
 */
class BitLengthFunction extends ElementwiseFunction {
  private final BuiltinFunctions this$0;

  BitLengthFunction(BuiltinFunctions indexes, boolean flag) throws ArgumentException {
    super(flag);
    this.this$0 = indexes;
  }

  /**
   * The argument is converted to BigInteger, so integers of any size are measured. The count fits
   * in an int because bitLength returns one.
   */
  protected Expression applyElement(Environment environment, Expression expression) throws ExpressionException {
    try {
      // bitLength ignores the sign and counts two's-complement bits: 255 gives 8, 0 gives 0, -1
      // gives 0 and -256 gives 8.
      return DimensionlessUnitValue.ofInt(BuiltinFunctions.asBigInteger(expression).bitLength());
    }
    catch (ConformalityError conformalityError) {
      // Unlike the two-argument bit functions, this error names the argument expression rather
      // than this function.
      throw new ArgumentException("Argument to bitLength[x] must be an integer", expression);
    }
  }
}
