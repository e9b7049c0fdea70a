/*
 * Holds a real value as an ICU BigDecimal and implements Real for it, flagged as a float and
 * inexact. The constructors store or build the decimal, and negate and roundTo wrap their results
 * in new instances. formatValue turns the decimal into text and trims trailing fraction zeros
 * unless the text uses an exponent. getCalriraRationalValue returns the exact fraction behind the
 * decimal.
 */
package calrira.core;

import com.ibm.icu.math.BigDecimal;
import com.ibm.icu.math.MathContext;

import calrira.format.FormatOptions;

import java.math.BigInteger;

/**
 * This class represents a floating-point value.
 */
public final class DoubleReal implements Real
{
	public static final DoubleReal ZERO = new DoubleReal(BigDecimal.ZERO);
	public static final DoubleReal ONE = new DoubleReal(BigDecimal.ONE);
	public static final DoubleReal MINUS_ONE = new DoubleReal(new BigDecimal(-1));
    /**
     * The decimal value; only the constructors assign it, so an instance does not change after
     * creation.
     */
    private BigDecimal value;

    public DoubleReal(String value)
    {
    	this.value = new BigDecimal(value);
    }

    public DoubleReal(double value)
    {
    	this.value = BigDecimal.valueOf(value);
    }

    public DoubleReal(BigDecimal value)
    {
    	this.value = value;
    }

    public DoubleReal(int value)
    {
    	this.value = new BigDecimal(value);
    }

    public DoubleReal(BigInteger value)
    {
    	this.value = new BigDecimal(value);
    }

    public BigDecimal getValue() { return value; }

    public String toString()
    {
    	return formatValue(value, FormatDefaults.DEFAULT);
    }

    public String format(FormatOptions opts)
    {
    	return formatValue(value, opts);
    }

    public static String formatValue(BigDecimal value, FormatOptions opts)
    {
        // ICU BigDecimal.format with default sizes for the integer and fraction parts, and with
        // the exponent form taken from the options' ENGINEERING setting.
        String s = value.format(-1, -1, -1, 6, opts.getIntOption("ENGINEERING", 1), 4);

        int index = s.indexOf(".");
        boolean noDot = false;

        if (index == -1)
        {
            noDot = true;
        }

        // If the number is 1.23e-40, we can't try to strip off trailing zeros,
        // it'll go wrong so quit now.
        if (s.indexOf(101, index + 1) != -1) // 101 = 'e'
        {
            return s;
        }
        else
        {
            // An upper-case E is checked too, since either case marks exponent form.
            if (s.indexOf(69, index + 1) != -1) // 69 = 'E'
            {
                return s;
            }
        }

        // Strip off any useless digits after the decimal point.
        if (noDot)
        {
            // An integer with no point gets one appended, so the text 12 comes back as 12 followed
            // by a point.
            return s + ".";
        }
        else
        {
            int len = s.length();
            int dotIndex = index;
            index = dotIndex + 1;
            // index ends on the last non-zero digit after the point. It stays on the first
            // fraction digit when all of them are zero, so at least one is kept: 1.500 becomes 1.5
            // and 2.000 becomes 2.0.
            for (int i = index; i < len; i++)
                if (s.charAt(i) != '0')
                    index = i;

            // This is false only when the point is the last character, and then s is returned
            // unchanged.
            if (index <= len - 1)
                return s.substring(0, index + 1);
            else
                return s;
        }
    }

    public DoubleReal roundTo(MathContext c)
    {
    	// Dividing by one under the context rounds the value to the context's settings.
    	return new DoubleReal(value.divide(BigDecimal.ONE, c));
    }

    public double toDouble()
    {
    	return value.doubleValue();
    }

    public DoubleReal toReal(MathContext c)
    {
    	return this;
    }

	/**
	 * For example 1.25 has unscaled value 125 and scale 2, giving the fraction 125 over 100.
	 */
	public Real getCalriraRationalValue(MathContext c) throws ConversionException
	{
		// The decimal is exactly its unscaled value over ten to the power of its scale.
		return RationalNumber.fromFractions(CalriraNumber.ofBigInteger(value.unscaledValue()),
			CalriraNumber.ofBigInteger(BigInteger.TEN.pow(value.scale())));
	}

    public int sign()
    {
    	return value.signum();
    }

    public Real negate()
    {
    	return new DoubleReal(value.negate());
    }

    public final boolean isInteger()
    {
    	// Always false, even for a value such as 2.0.
    	return false;
    }

    public final boolean isNaNValue()
    {
    	return false;
    }

    public final boolean isLongValued()
    {
    	return false;
    }

    public final boolean isExact()
    {
        return false;
    }


    public final boolean isFloat()
    {
    	return true;
    }

    public final boolean isReal()
    {
    	return true;
    }

    public boolean isComplex()
    {
        return false;
    }

    public boolean isInterval()
    {
        return false;
    }

    public int hashCode()
    {
        return value.hashCode();
    }

    public boolean equals(Object o)
    {
        if (this == o)
            return true;

        // Equality is left to BigDecimal.equals on the stored values, and hashCode uses the same
        // decimal's hash.
        if (o instanceof DoubleReal &&
        	((DoubleReal)o).value.equals(value))
        {
            return true;
        }
        else
            return false;
    }

    public void ensureLoaded() { }
    public void ensureInit() { }
}
