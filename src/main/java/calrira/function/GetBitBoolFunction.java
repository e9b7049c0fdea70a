package calrira.function;

import calrira.core.NumericValue;
import calrira.core.ConstantReal;
import calrira.core.CalriraNumber;
import calrira.expr.ArgumentException;
import calrira.expr.BooleanValues;
import calrira.expr.Environment;
import calrira.expr.ExpressionException;
import calrira.expr.Expression;

import java.math.BigInteger;

/**
 * Method that returns true if the specified bit of an integer is set, and
 * false otherwise.
 */
class GetBitBoolFunction extends AbstractDoubleArgNumericFunction {
  private final BuiltinFunctions this$0;

  GetBitBoolFunction(BuiltinFunctions indexes, boolean flag) throws ArgumentException {
    super(flag);
    this.this$0 = indexes;
  }

  /**
   * Both arguments must be long-valued, and n must be real, or an ArgumentException results.
   * getBitBool[5, 0] is true because 5 is binary 101.
   */
  protected Expression compute(Environment environment, NumericValue n, NumericValue index) throws ExpressionException {
    // The index is tested first, so a non-integer index fails even when n is valid.
    if (index.isLongValued()) {
      int bitIndex = ((ConstantReal)index).intValue();
      if (n.isLongValued()) {
        // Shift binds tighter than &, so the test below is i & (1 << bitIndex).
        int i = ((ConstantReal)n).intValue();
        // Indices past 31 are clamped to the sign bit of the int.
        if (bitIndex > 31)
          bitIndex = 31;
        // Clamping to 31 keeps negative numbers sign-extended: getBitBool[-1, 100] is true, while
        // getBitBool[5, 40] is false.
        return BooleanValues.getInstance((i & 1 << bitIndex) != 0);
      }
      if (n.isInteger()) {
        BigInteger val = ((CalriraNumber)n).toBigInteger();
        // Integers that are not long-valued use BigInteger.testBit with unlimited sign extension.
        return BooleanValues.getInstance(val.testBit(bitIndex));
      }
    }
    // Reached when the index is not long-valued or n is not an integer.
    throw new ArgumentException("Arguments to getBitBool[num, bit] must both be integers.", this);
  }
}
