package calrira.units;

/** This manages a dimensions which have rational number exponents.  It is
 *  much better to use DimensionVector when most or all of the exponents are
 *  integers. 
 */

public class RationalDimensionList implements DimensionList
{
	private int[] numerators;
	private int[] denominators;

	/**
	 * The arrays are kept as given, not copied, and must not be changed afterwards. Indexes past
	 * the end of either array read as exponent 0/1.
	 */
	public RationalDimensionList(int[] nums, int[] denoms)
	{
		numerators = nums;
		denominators = denoms;
	}

	public int numerator(int dimensionNumber)
	{
		if ((numerators == null) || (dimensionNumber >= numerators.length))
			return 0;
		else
			return numerators[dimensionNumber];
	}

	public int denominator(int dimensionNumber)
	{
		if ((denominators == null) || (dimensionNumber >= denominators.length))
			return 1;
		else
			return denominators[dimensionNumber];
	}

	/**
	 * A null numerator array reports -1, the same as "no dimension".
	 */
	public int maxIndex()
	{
		if (numerators == null)
			return -1;
		else
			return numerators.length - 1;
	}

	/**
	 * Always true, even when every denominator is 1, so the fraction paths in DimensionMath are
	 * always taken for this type.
	 */
	public boolean hasDenominators()
	{
		return true;
	}

}
