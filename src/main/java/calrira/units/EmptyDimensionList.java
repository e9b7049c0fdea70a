package calrira.units;

/**
 * 
 * <p>
 * EmptyDimensionList is used to represent a unit with no dimensions -- "no
 * unit."  Every call to numerator(index) returns 0.
 * </p>
 */

public final class EmptyDimensionList implements DimensionList
{
	/**
	 * One shared instance. DimensionMath compares against it by reference as well as by value.
	 */
	public static final EmptyDimensionList INSTANCE = new EmptyDimensionList();

	private EmptyDimensionList()
	{
	}

	public final int numerator(int dimensionIndex)
	{
		return 0;
	}

	public final int denominator(int dimensionIndex)
	{
		return 1;
	}

	public final int maxIndex()
	{
		return -1;
	}

	public boolean hasDenominators()
	{
		return false;
	}
}
