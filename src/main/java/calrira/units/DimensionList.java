package calrira.units;

/**
 * 
 * DimensionList represents a generalization of the "dimensions" of a
 * physical quantity.  For example, a unit of meters/second^2 would be
 * represented by arrays of exponents { 1, -2 }.
 *
 * It is also possible to have fractional exponents.  This is handled by
 * the method denominator(index) representing the exponent denominator.
 * Implement
 * hasDenominators to return true if and only if the object may return
 * other values for denominator(index).
 *
 * It is acceptable to actually have an empty DimensionList.  In this
 * case, all calls to numerator(index) should return zero and all calls to
 * denominator(index) should return 1.  This represents
 * the null dimension where the exponents are all zero.
 * 
 */

public interface DimensionList
{
	/** Return the exponent of the given dimension */
	public int numerator(int dimensionIndex);

	/** Return the denominator of the exponent of the given dimension.
	  * 1 represents an integer exponent.
	  */
	public int denominator(int dimensionIndex);

	/**
	 *  Return the index of the largest-numbered base unit that is used in
	 *  this unit.
	 */
	public int maxIndex();

	/**
	 * true if this object ever returns denominators other than 1.
	 */
	public boolean hasDenominators();
}
