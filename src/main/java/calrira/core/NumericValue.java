package calrira.core;

import calrira.errors.NotRealException;
import calrira.format.FormatOptions;

import com.ibm.icu.math.MathContext;

/**
 * This is the interface to every numeric value: integers, rationals,
 * floating-point reals, complex numbers and intervals.
 */
public interface NumericValue
{
	/**
	 * Get the value of this number as a DoubleReal.
	 *
	 * @throws NotRealException if the value is not a real number.
	 */
	public DoubleReal toReal(MathContext c) throws NotRealException;

	/**
	 * Get the value of this number as a double.
	 *
	 * @throws NotRealException if the value is not a real number.
	 */
	public double toDouble() throws NotRealException;

	/**
	 * Get a rational or integer value for this number.
	 *
	 * @throws NotRealException if the value is not a real number.
	 * @throws ConversionException if the value cannot be converted.
	 */
	public Real getCalriraRationalValue(MathContext c)
		throws NotRealException, ConversionException;

	/**
	 * Format this number as a string.
	 */
	public String format(FormatOptions options);

	/** True for a real scalar: an integer, a rational or a DoubleReal. */
	public boolean isReal();

	/** True for an Interval. */
	public boolean isInterval();

	/** True for a ComplexNumber. */
	public boolean isComplex();

	/** True for any integer (a CalriraNumber). */
	public boolean isInteger();

	/** True for a RationalNumber that is not an integer. */
	public boolean isExact();

	/** True for a DoubleReal. */
	public boolean isFloat();

	/** True for an integer held as an int (a ConstantReal). */
	public boolean isLongValued();
}
