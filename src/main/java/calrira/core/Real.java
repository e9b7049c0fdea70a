package calrira.core;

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
    public DoubleReal toReal(Context c);

	/**
	 * Get a rational or integer value for this number.
	 *
	 * @throws ConversionException if the value cannot be converted.
	 */
	public Real getCalriraRationalValue(Context c) throws ConversionException;
}
