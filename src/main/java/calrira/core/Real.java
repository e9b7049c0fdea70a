package calrira.core;

import com.ibm.icu.math.MathContext;

public interface Real extends NumericValue
{
	/**
	 * Negative, zero or positive. ComplexNumber treats a sign of 0 as a zero part.
	 */
	public int sign();
	public Real negate();

    public double toDouble();

    /**
     * Get the value of this number as a DoubleReal.
     */
    public DoubleReal toReal(MathContext c);

	/**
	 * Get a rational or integer value for this number.
	 *
	 * @throws ConversionException if the value cannot be converted.
	 */
	public Real getCalriraRationalValue(MathContext c) throws ConversionException;
}
