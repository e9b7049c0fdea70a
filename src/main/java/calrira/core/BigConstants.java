/*
 * Wraps an arbitrary-size BigInteger as a CalriraNumber, and also holds shared BigInteger
 * constants that of(int) hands out for selected small values. Each narrowing accessor first runs
 * the matching fits or range test. When the value lies outside that range it throws
 * ConformalityError.INSTANCE instead of truncating. Text output in any radix goes through
 * NumberFormatter.toRadixString, and format ignores its options, so formatted output is always
 * plain base ten.
 */
package calrira.core;

import com.ibm.icu.math.MathContext;

import calrira.errors.ConformalityError;
import calrira.format.FormatOptions;

import java.math.BigInteger;

/**
 * This class represents an arbitrary-size integer value.
 */
public final class BigConstants extends CalriraNumber
{
	/**
	 * Small values and the bounds of Java primitive types, kept as BigInteger so the range tests
	 * below can compare against them directly with compareTo.
	 */
	public static final BigInteger
		ZERO = BigInteger.valueOf(0),
		ONE = BigInteger.valueOf(1),
		TWO = BigInteger.valueOf(2),
		THREE = BigInteger.valueOf(3),
		FOUR = BigInteger.valueOf(4),
		FIVE = BigInteger.valueOf(5),
		SEVEN = BigInteger.valueOf(7),
		EIGHT = BigInteger.valueOf(8),
		TEN = BigInteger.valueOf(10),
		ELEVEN = BigInteger.valueOf(11),
		THIRTEEN = BigInteger.valueOf(13),
		SEVENTEEN = BigInteger.valueOf(17),
		NINETEEN = BigInteger.valueOf(19),
		TWENTY_THREE = BigInteger.valueOf(23),
		TWENTY_NINE = BigInteger.valueOf(29),
		THIRTY_ONE = BigInteger.valueOf(31),
		THIRTY_SEVEN = BigInteger.valueOf(37),
		FORTY_ONE = BigInteger.valueOf(41),

		LONG_MAX = BigInteger.valueOf(Long.MAX_VALUE),
		LONG_MIN = BigInteger.valueOf(Long.MIN_VALUE),
		INT_MAX = BigInteger.valueOf(Integer.MAX_VALUE),
		INT_MIN = BigInteger.valueOf(Integer.MIN_VALUE),
		SHORT_MAX = BigInteger.valueOf(Short.MAX_VALUE),
		SHORT_MIN = BigInteger.valueOf(Short.MIN_VALUE),
		BYTE_MAX = BigInteger.valueOf(255L),
		BYTE_MIN = BigInteger.valueOf(Byte.MIN_VALUE);

	/**
	 * Returns the matching constant field for 0, 1, 2, 3, 4, 5, 7, 8, 10, 11, 13 and 17; any other
	 * value, such as 6 or 19, goes to BigInteger.valueOf(x).
	 */
	public static BigInteger of(int x)
	{
	    switch (x) {
	    case 0: return ZERO;
	    case 1: return ONE;
	    case 2: return TWO;
	    case 3: return THREE;
	    case 4: return FOUR;
	    case 5: return FIVE;
	    case 7: return SEVEN;
	    case 8: return EIGHT;
	    case 10: return TEN;
	    case 11: return ELEVEN;
	    case 13: return THIRTEEN;
	    case 17: return SEVENTEEN;
	    default: return BigInteger.valueOf(x);
	    }
	}

    /**
     * The wrapped integer; only the constructors assign it, so an instance keeps its value.
     */
    private BigInteger value;

    BigConstants(BigInteger value)
    {
    	this.value = value;
    }

    BigConstants(long value)
    {
        this.value = BigInteger.valueOf(value);
    }

    public BigInteger toBigInteger()
    {
    	return value;
    }

    public boolean isIntegral()
    {
        // Despite the name, this is a range test that is true only when the value fits a Java
        // long, and longValue relies on it before calling BigInteger.longValue.
        return (value.compareTo(LONG_MIN) >= 0 && value.compareTo(LONG_MAX) <= 0);
    }

    public long longValue() throws ConformalityError
    {
        if (isIntegral()) {
            return value.longValue();
        } else {
            // The same shared exception object is thrown for every out-of-range case in this
            // class.
            throw ConformalityError.INSTANCE;
        }
    }

    public boolean fitsInt()
    {
        return (value.compareTo(INT_MIN) >= 0 && value.compareTo(INT_MAX) <= 0);
    }

    public int intValue()
        throws ConformalityError
    {
        if (fitsInt()) {
            return value.intValue();
        } else {
            throw ConformalityError.INSTANCE;
        }
    }

    public boolean fitsShort()
    {
        return (value.compareTo(SHORT_MIN) >= 0 && value.compareTo(SHORT_MAX) <= 0);
    }

    public short shortValue()
        throws ConformalityError
    {
        if (fitsShort()) {
            return value.shortValue();
        } else {
            throw ConformalityError.INSTANCE;
        }
    }

    public boolean fitsByte()
    {
        return (value.compareTo(BYTE_MIN) >= 0 && value.compareTo(BYTE_MAX) <= 0);
    }

    public byte byteValue()
        throws ConformalityError
    {
        if (fitsByte()) {
            return value.byteValue();
        } else {
            throw ConformalityError.INSTANCE;
        }
    }

    public String toString()
    {
    	// Base ten uses the same helper as toStringRadix, which picks BigInteger.toString or a
    	// recursive split depending on the runtime and the size of the value.
    	return NumberFormatter.toRadixString(value, 10);
    }

    public String format(FormatOptions opts)
    {
    	return toString();
    }

    public String toStringRadix(int radix)
    {
    	return NumberFormatter.toRadixString(value, radix);
    }

    public double toDouble()
    {
    	return value.doubleValue();
    }

    public DoubleReal toReal(MathContext c)
    {
    	// The result is built from the whole BigInteger; c plays no part here.
    	return new DoubleReal(value);
    }

    public final boolean isDouble()
    {
    	return false;
    }

    /**
     * Returns false even for values that fit a long, so NumberFormatter.toBase, which branches on
     * this flag, takes its BigInteger path for this class.
     */
    public final boolean isLongValued()
    {
        return false;
    }

    public int sign()
    {
    	return value.signum();
    }

	public CalriraNumber negateNumber()
    {
    	// Negation goes back through the CalriraNumber factory, which chooses the representation
    	// of the result.
    	return CalriraNumber.ofBigInteger(value.negate());
    }

	// Guaranteed strict conversion.  If in doubt, throw an exception.
	public int toIntStrict() throws ConformalityError
	{
		// The same range test as fitsInt, written as its negation: for example 2147483648 compares
		// greater than INT_MAX and throws.
		if (value.compareTo(INT_MAX) > 0 || value.compareTo(INT_MIN) < 0)
		{
			throw ConformalityError.INSTANCE;
		}
		else
			return value.intValue();
	}

    public int hashCode()
    {
        return value.hashCode();
    }

    public boolean equals(Object o)
    {
        if (this == o)
            return true;

        // Both sides must be BigConstants, so a numerically equal value held in another
        // CalriraNumber class is not equal here; hashCode matches this by using the BigInteger's
        // hash.
        return o instanceof BigConstants &&
        	((BigConstants)o).value.equals(value);
    }

    @Override
    public void release() { }

    @Override
    public void reset() { }

}
