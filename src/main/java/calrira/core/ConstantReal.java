package calrira.core;

import com.ibm.icu.math.MathContext;

import java.math.BigInteger;
import calrira.errors.ConformalityError;
import calrira.format.FormatOptions;

public class ConstantReal extends CalriraNumber 
{
    /** The low end of the integer cache.
     *
     */
    public static final int MIN_CACHED = -128;

    /** The high end of the integer cache.
     *
     */
    public static final int MAX_CACHED = 255;

    /** A cache of ConstantReals for the range -128 to 255.
     */
    private static final ConstantReal[] CACHE;

    static {
        // The cache has 384 slots. Index i - MIN_CACHED maps -128 to 0 and 255 to 383. Static
        // initializers run in textual order, and the constants below call valueOf, which reads
        // CACHE. Those fields must stay after this block, or valueOf indexes a null array.
        CACHE = new ConstantReal[MAX_CACHED - MIN_CACHED + 1];
        for (int i = MIN_CACHED; i <= MAX_CACHED; ++i) {
            CACHE[i - MIN_CACHED] = new ConstantReal(i);
        }
    }

    /** ConstantReal of value 1. */
    public static final ConstantReal ONE = valueOf(1);
    /** ConstantReal of value 2. */
    public static final ConstantReal TWO = valueOf(2);
    /** ConstantReal of value 3. */
    public static final ConstantReal THREE = valueOf(3);
    /** ConstantReal of value 4. */
    public static final ConstantReal FOUR = valueOf(4);
    /** ConstantReal of value 5. */
    public static final ConstantReal FIVE = valueOf(5);
    /** ConstantReal of value 6. */
    public static final ConstantReal SIX = valueOf(6);
    /** ConstantReal of value 0. */
    public static final ConstantReal ZERO = valueOf(0);
    /** ConstantReal of value -1. */
    public static final ConstantReal MINUS_ONE = valueOf(-1);
    public static final ConstantReal TEN = valueOf(10);
    public static final ConstantReal THOUSAND = valueOf(1000);
    /** Points (the unit of documents and Java2D) to the inch. */
    public static final ConstantReal INCH_SCALE = valueOf(72);

    private int value;

    private ConstantReal(int i) {
        value = i;
    }

    public static ConstantReal valueOf(int i) {
        // Values outside the cache get a new instance on every call, so == only holds inside
        // -128..255. Compare with equals instead. TEN is cached; THOUSAND is not.
        if (i <= MAX_CACHED && i >= MIN_CACHED) {
            return CACHE[i - MIN_CACHED];
        } else {
            return new ConstantReal(i);
        }
    }

    /* doubleValue:
            Returns the value of the specified number as a double. This may
       involve rounding. */
    public double toDouble() {
        return value;
    }

    public DoubleReal toReal(MathContext context) {
        return new DoubleReal(value);
    }

    /* toString:
            Returns the value of the specified number as a decimal string. */
    public String toString() {
        return Integer.toString(value);
    }

    public String format(FormatOptions opts) {
        return toString();
    }

    /* toStringRadix:
            Returns a string containing the string representation of this
       number in the passed radix. */
    public String toStringRadix(int radix) {
        return Integer.toString(value, radix);
    }

    public boolean isDouble() {
        return false;
    }

    public boolean isLongValued() {
        return true;
    }

    public BigInteger toBigInteger() {
        return BigConstants.of(value);
    }

    public boolean isIntegral() {
        return true;
    }

    /* longValue:
            Returns the value of the specified number as a long. */
    public long longValue() {
        return value;
    }

    public boolean fitsInt() {
        return true;
    }

    /* intValue:
            Returns the value of the specified number as an int. */
    public int intValue() { return value; }

    public boolean fitsShort() {
        return value >= Short.MIN_VALUE && value <= Short.MAX_VALUE;
    }

    public short shortValue() throws ConformalityError {
        if (fitsShort()) {
            return (short) value;
        }
        throw ConformalityError.OUT_OF_RANGE;
    }

    public boolean fitsByte() {
        return value >= Byte.MIN_VALUE && value <= Byte.MAX_VALUE;
    }

    public byte byteValue() throws ConformalityError {
        if (fitsByte()) {
            return (byte) value;
        }
        throw ConformalityError.OUT_OF_RANGE;
    }

    /* signum:
            Returns the signum function of this number. The return value is
       -1 if this number is negative; 0 if this number is zero; 1 if this
       number is positive. */
    public int sign() {
        if (value < 0) {
            return -1;
        } else if (value > 0) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public CalriraNumber negateNumber() {
        // Negating Integer.MIN_VALUE overflows int, so it is widened to long. ofLong then gives a
        // BigConstants for 2147483648.
        if (value == Integer.MIN_VALUE) {
            return ofLong(-(long) value);
        } else {
            return ofInt(-value);
        }
    }

    /**
     * Hashing on value matches equals, which compares value.
     */
    public int hashCode() {
        return value;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof ConstantReal) {
            if (((ConstantReal) other).value == value) {
                return true;
            }
        }
        return false;
    }

    public void release() {
    }

    public void reset() {
    }
}
