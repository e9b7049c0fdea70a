/*
 * Two-argument numeric function that tests one bit of an integer and returns the dimensionless
 * value ONE or ZERO. When both arguments are long-valued, the test is done on the int value of the
 * number. When the number is an integer but not long-valued, the test is done on its BigInteger
 * form. Any other mix of arguments throws an ArgumentException.
 */
package calrira.function;

import calrira.core.NumericValue;
import calrira.core.ConstantReal;
import calrira.core.CalriraNumber;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.ExpressionException;
import calrira.expr.DimensionlessUnitValue;
import calrira.expr.Expression;

import java.math.BigInteger;

/**
 * Method that returns 1 if the specified bit of an integer is set, and 0
 * otherwise.
 */
class GetBitFunction extends AbstractDoubleArgNumericFunction {
  private final BuiltinFunctions this$0;

  GetBitFunction(BuiltinFunctions indexes, boolean flag) throws ArgumentException {
    super(flag);
    this.this$0 = indexes;
  }

  protected Expression compute(Environment environment, NumericValue n, NumericValue index) throws ExpressionException {
    // The bit index must be long-valued before either path runs, and it is then cast to
    // ConstantReal.
    if (index.isLongValued()) {
      int bitIndex = ((ConstantReal)index).intValue();
      if (n.isLongValued()) {
        // For example, with n=5 (binary 101), bit 2 gives 5 & 4 = 4, so the result is ONE, and bit
        // 1 gives ZERO. Because of the clamp, any index above 31 reads the sign bit, so it gives
        // ONE only for negative n.
        int i = ((ConstantReal)n).intValue();
        // Indices past 31 are clamped to the sign bit of the int.
        if (bitIndex > 31)
          bitIndex = 31;
        return (i & 1 << bitIndex) != 0 ? DimensionlessUnitValue.ONE : DimensionlessUnitValue.ZERO;
      }
      if (n.isInteger()) {
        // BigInteger.testBit works at any index with no clamping and throws ArithmeticException
        // for a negative index.
        BigInteger val = ((CalriraNumber)n).toBigInteger();
        return val.testBit(bitIndex) ? DimensionlessUnitValue.ONE : DimensionlessUnitValue.ZERO;
      }
    }
    // This is reached when the index is not long-valued, or when the number is neither long-valued
    // nor an integer.
    throw new ArgumentException("Arguments to getBit[num, bit] must both be integers.", this);
  }
}
