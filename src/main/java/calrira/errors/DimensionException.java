package calrira.errors;

import calrira.units.DimensionList;

/**
 * Thrown when the dimensions of values do not conform.
 *
 */
public class DimensionException
	extends CalriraException
{
	private final DimensionList firstDimension;
	private final DimensionList secondDimension;

	/**
	 * Constructor
	 * @param msg The complete message text.
	 * @param dim The dimension that did not conform.
	 */
	public DimensionException(String msg, DimensionList dim)
	{
		// The second dimension stays null, so getSecondDimension returns null.
		this(msg, dim, null);
	}

	/**
	 * Constructor
	 * @param msg The complete message text.
	 * @param dim1 The first of the dimensions that did not conform.
	 * @param dim2 The second of the dimensions that did not conform.
	 */
	public DimensionException(String msg, DimensionList dim1, DimensionList dim2)
	{
		super(msg);
		firstDimension = dim1;
		secondDimension = dim2;
	}

	/**
	 * @return the first dimension that did not conform.
	 */
	public DimensionList getFirstDimension()
	{
		// May be null if the caller passed null.
		return firstDimension;
	}

	/**
	 * @return the second dimension that did not conform, or null.
	 */
	public DimensionList getSecondDimension()
	{
		return secondDimension;
	}
	
}
