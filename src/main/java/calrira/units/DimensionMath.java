package calrira.units;

import calrira.core.ConstantReal;
import calrira.core.CalriraNumber;
import calrira.core.NumericValue;
import calrira.core.RationalNumber;
import calrira.errors.ConformalityError;
import calrira.errors.DimensionException;

/**
 *  DimensionMath provides static methods to work with DimensionList objects.
 *  It should provide functionality for adding, subtracting, dividing (etc.)
 *  two DimensionList objects.  An empty DimensionList is a "null"
 *  implementation and always means "no dimension".
 *  A DimensionList containing all
 *  exponent zeroes is treated as identical to the "null" empty list.
 *  Otherwise, DimensionLists are regarded as identical if their exponents
 *  are identical.
 */

public class DimensionMath
{
	/**
	 * 
	 * Adds together two DimensionList objects.  That is, it adds the
	 * exponents together.  This corresponds to the physics operation of
	 * multiplying two quantites.
	 *
	 */
	public static DimensionList add(DimensionList n1, DimensionList n2)
	{
		// A negative maxIndex means "no dimension", so the other operand is returned unchanged
		// (shared, not copied).
		int m1 = n1.maxIndex();
		if (m1 < 0)
			return n2; //	 Adding something to "no dimension" results in
		// that something
		int m2 = n2.maxIndex();
		if (m2 < 0)
			return n1;

		if (n1.hasDenominators() || n2.hasDenominators())
		{
			return addWithFractions(n1, n2);
		}

		// Use integers
		int maxExp = Math.max(m1, m2);
		// The loop runs from the top index down, so the first non-zero exponent found fixes the
		// vector's size. Leading zero exponents are never stored, and an all-zero result becomes
		// the shared empty list.
		DimensionVector ret = null;
		// Start from the top since that's where we'll make the DimensionVector
		// exist for the first time.
		for (int i = maxExp; i >= 0; i--)
		{
			int res = n1.numerator(i) + n2.numerator(i);
			if (res != 0)
			{
				if (ret == null)
					ret = new DimensionVector(i);
				ret.setExponent(i, res);
			}
		}

		if (ret != null)
			return ret;
		else
			return EmptyDimensionList.INSTANCE;
	}

	private static DimensionList addWithFractions(DimensionList n1, DimensionList n2)
	{
		int maxExp = Math.max(n1.maxIndex(), n2.maxIndex());
		int[] numerators = null;
		int[] denominators = null;

		for (int i = maxExp; i >= 0; i--)
		{
			int d1 = n1.denominator(i);
			int d2 = n2.denominator(i);

			int newNumerator, newDenominator;

			if ((d1 == 1) && (d2 == 1))
			{
				// Most common case of integer added to an integer
				newNumerator = n1.numerator(i) + n2.numerator(i);
				newDenominator = 1;
			} else
			{
				// Cross-multiplies to a common denominator. For example, 1/2 + 1/3 gives res1 =
				// 1*3 + 1*2 = 5 and res2 = 6, so 5/6.
				int res1 = n1.numerator(i) * d2 + n2.numerator(i) * d1;
				int res2 = d1 * d2;

				// Divide numerator and denominator by GCD
				int gcd = CalriraNumber.gcdInt(res1, res2);
				newNumerator = res1 / gcd;
				newDenominator = res2 / gcd;
			}

			if (newNumerator != 0)
			{
				// Arrays are sized by the highest non-zero index. When the denominator array is
				// created late, the lower slots are pre-filled with 1 so that unset entries read
				// as integer exponents.
				if (numerators == null)
					numerators = new int[i + 1];
				numerators[i] = newNumerator;

				if (newDenominator != 1)
				{
					if (denominators == null)
					{
						denominators = new int[i + 1];
						for (int j = 0; j < i; j++)
							denominators[j] = 1;
					}
					denominators[i] = newDenominator;
				}
			}
		}

		// If every denominator reduced to 1, the cheaper integer DimensionVector is returned.
		if (numerators == null)
			return EmptyDimensionList.INSTANCE;
		else if (denominators == null)
			return new DimensionVector(numerators);
		else
			return new RationalDimensionList(numerators, denominators);
	}

	/**
	 * 
	 * Subtracts two DimensionList objects.  That is, it subtracts the
	 * exponents.  This corresponds to the physics operation of
	 * dividing two quantites.
	 *
	 */

	public static DimensionList subtract(DimensionList n1, DimensionList n2)
	{
		// First, we handle the case of the same objects
		// This is a very fast case and returns "no dimensions"
		if (n1 == n2)
			return EmptyDimensionList.INSTANCE;

		// Next, check for "dimensions" where the exponents are all
		// zero (which always have maxExps of -1).  This is faster
		// for the following calculations than just having arrays
		// full of zeroes.

		int m2 = n2.maxIndex();
		if (m2 < 0)
		{
			return n1;
		}

		int m1 = n1.maxIndex();
		if (m1 < 0)
		{
			// Nothing minus n2 is n2 with every exponent negated.
			return DimensionMath.raise(n2, -1);
		}
		else if (n1.hasDenominators() || n2.hasDenominators())
		{
			return subtractWithFractions(n1, n2);
		}

		int maxExp = Math.max(m1, m2);
		DimensionVector ret = null;

		// Start from the top since that's where we'll make the DimensionVector
		// exist for the first time.

		for (int i = maxExp; i >= 0; i--)
		{
			int res = n1.numerator(i) - n2.numerator(i);
			if (res != 0)
			{
				if (ret == null)
					ret = new DimensionVector(i);
				ret.setExponent(i, res);
			}
		}

		if (ret != null)
			return ret;
		else
			return EmptyDimensionList.INSTANCE;
	}

	private static DimensionList subtractWithFractions(DimensionList n1, DimensionList n2)
	{
		int m1 = n1.maxIndex();

		if (m1 < 0)
			return n2;

		int m2 = n2.maxIndex();
		if (m2 < 0)
			return n1; // Subtracting "no dimension" from something results
		// in that something

		int maxExp = Math.max(m1, m2);
		int[] numerators = null;
		int[] denominators = null;

		for (int i = maxExp; i >= 0; i--)
		{
			int numerator1 = n1.numerator(i);
			int numerator2 = n2.numerator(i);
			int denominator1 = n1.denominator(i);
			int denominator2 = n2.denominator(i);

			int newNumerator, newDenominator;

			if ((denominator1 == 1) && (denominator2 == 1))
			{
				// Most common case of integer subtracted from an integer
				newNumerator = n1.numerator(i) - n2.numerator(i);
				newDenominator = 1;
			} else
			{
				// For example, 1/2 - 1/3 gives 1*3 - 1*2 = 1 over 6, so 1/6.
				int res1 = numerator1 * denominator2 - numerator2 * denominator1;
				int res2 = denominator1 * denominator2;

				// Divide numerator and denominator by GCD
				int gcd = CalriraNumber.gcdInt(res1, res2);
				newNumerator = res1 / gcd;
				newDenominator = res2 / gcd;
			}

			if (newNumerator != 0)
			{
				if (numerators == null)
					numerators = new int[i + 1];
				numerators[i] = newNumerator;

				if (newDenominator != 1)
				{
					if (denominators == null)
					{
						denominators = new int[i + 1];
						for (int j = 0; j < i; j++)
							denominators[j] = 1;
					}
					denominators[i] = newDenominator;
				}
			}
		}

		if (numerators == null)
			return EmptyDimensionList.INSTANCE;
		else if (denominators == null)
			return new DimensionVector(numerators);
		else
			return new RationalDimensionList(numerators, denominators);
	}

	/**
	 * 
	 *  Raises the given dimension to the given power.
	 */

	public static DimensionList raise(DimensionList n1, final int power)
	{
		// A power of 1 returns the same object, not a copy. A power of 0 always gives no
		// dimension.
		if (power == 1)
			return n1;

		if (power == 0)
			return EmptyDimensionList.INSTANCE;

		if (n1.hasDenominators())
		{
			return raiseFraction(n1, power, 1);
		}

		DimensionVector ret = null;

		int maxExp = n1.maxIndex();
		if (maxExp < 0) // Special case of no units.
			return n1;

		// Start from the top since that's where we'll make the DimensionVector
		// exist for the first time.
		for (int i = maxExp; i >= 0; i--)
		{
			int res = n1.numerator(i);
			if (res != 0)
			{
				if (ret == null)
					ret = new DimensionVector(i);
				// Each exponent is multiplied by the power. For example, {1, -2} squared becomes
				// {2, -4}.
				ret.setExponent(i, res * power);
			}
		}

		if (ret != null)
			return ret;
		else
			return EmptyDimensionList.INSTANCE;
	}

	/** This just raises the given dimension to the given number */
	public static DimensionList raiseToRational(final DimensionList n1, NumericValue exponent) throws DimensionException
	{
		if (n1.maxIndex() < 0)
			return n1;

		if (exponent.isLongValued())
		{
			// Integer exponents take the integer path. Rationals are split into numerator and
			// denominator. Any other value, such as a float, throws.
			return DimensionMath.raise(n1, ((ConstantReal) exponent).intValue());
		} else if (exponent.isExact())
		{
			try
			{
				return DimensionMath.raiseFraction(n1, ((RationalNumber) exponent).getNumerator().intValue(), ((RationalNumber) exponent).getDenominator().intValue());
			} catch (ConformalityError ce)
			{
				throw new DimensionException("Numerator or denominator was not a reasonably-sized integer when raising to power " + exponent, n1);
			}
		} else
		{
			throw new DimensionException("Could not raise units to power " + exponent + ".  Only integers and rational numbers are allowed in exponents of units.", n1);
		}
	}

	/**
	 * 
	 *  Raises the given dimension to the given fractional power.
	 */

	public static DimensionList raiseFraction(DimensionList n1, int power, int denominator)
	{
		int maxExp = n1.maxIndex();

		if (maxExp < 0) // Special case of no units.
			return n1;

		// The exponent denominators.  Null unless we need it.
		int[] denominators = null;

		// The array of numerators.  Null unless we need it.
		int[] numerators = null;

		// Start from the top since that's where we'll make the DimensionVector
		// exist for the first time.
		for (int i = maxExp; i >= 0; i--)
		{
			int numInt = n1.numerator(i);
			if (numInt != 0)
			{
				// The exponent n/d is multiplied by power/denominator and reduced. For example, an
				// exponent of 2 raised to 1/4 gives 2/4, which reduces to 1/2.
				int newNum = numInt * power;
				if (numerators == null)
					numerators = new int[i + 1];

				// Now calculate denominator
				int newDenom = n1.denominator(i) * denominator;

				// If the new denominator is not one, reduce by the GCD and
				// record the denominator if it is still not one.
				if (newDenom != 1)
				{
					int gcd = CalriraNumber.gcdInt(newNum, newDenom);
					newNum = newNum / gcd;
					newDenom = newDenom / gcd;
					if (newDenom != 1)
					{
						if (denominators == null)
						{
							denominators = new int[i + 1];
							for (int j = 0; j < i; j++)
								denominators[j] = 1;
						}
						denominators[i] = newDenom;
					}
				}
				numerators[i] = newNum;
			}
		}

		if (numerators == null)
			return EmptyDimensionList.INSTANCE;
		else if (denominators == null)
			return new DimensionVector(numerators);
		else
			return new RationalDimensionList(numerators, denominators);
	}

	/**
	 * 
	 * Compares two DimensionList objects for equality.
	 */

	public static boolean equal(DimensionList n1, DimensionList n2)
	{
		if (n1 == n2)
			return true;

		// Indexes past either list's maxIndex read as 0/1, so lists of different lengths still
		// compare correctly.
		int maxExp = Math.max(n1.maxIndex(), n2.maxIndex());

		if (n1.hasDenominators() || n2.hasDenominators())
		{
			for (int i = 0; i <= maxExp; i++)
			{
				if (n1.numerator(i) != n2.numerator(i))
					return false;
				if (n1.denominator(i) != n2.denominator(i))
					return false;
			}
		} else
		{
			for (int i = 0; i <= maxExp; i++)
			{
				if (n1.numerator(i) != n2.numerator(i))
					return false;
			}
		}

		return true;
	}

	/**
	 * Returns a string describing all the units present in this
	 * DimensionList, using the base unit names.
	 * Formats for non-empty DimensionLists appear as:
	 * meter second^-1 (the case of all integer exponents) or
	 * meter second^(-2/3) (the case of non-integer rational exponents)
	 */
	public static String formatNames(DimensionList n1, BaseUnitSystem manager)
	{
		int maxExp = n1.maxIndex();

		StringBuffer result = new StringBuffer();

		// Base units with no label at that index are skipped, so the output can leave out
		// dimensions.
		for (int i = 0; i <= maxExp; i++)
		{
			int numerator = n1.numerator(i);
			if (numerator != 0)
			{

				int denominator = n1.denominator(i);
				UnitLabel base = manager.getBaseUnitAt(i);
				if (base != null)
				{
					if (result.length() > 0)
						result.append(" ");
					result.append(base.getName());
					if ((numerator != 1) | (denominator != 1))
					{
						if (denominator != 1)
							result.append("^(" + numerator + "/" + denominator + ")");
						else
							result.append("^" + numerator);
					}
				}
			}
		}
		return new String(result);
	}

	/**
	 * Returns a string describing all the units present in this
	 * DimensionList, using the base unit symbols.  
	 * The symbol does not use superscripts; non-integer exponents
	 * are displayed in parentheses.
	 * Formats for non-empty DimensionLists appear as:
	 * m s^-1 kg^2 (the case of all integer exponents) or
	 * m s^(-2/3)  (the case of non-integer rational exponents)
	 */
	public static String formatSymbols(DimensionList n1, BaseUnitSystem manager)
	{
		int maxExp = n1.maxIndex();

		StringBuffer result = new StringBuffer();

		for (int i = 0; i <= maxExp; i++)
		{
			int exp = n1.numerator(i);
			if (exp != 0)
			{
				UnitLabel base = manager.getBaseUnitAt(i);
				if (base != null)
				{
					if (result.length() > 0)
						result.append(" ");
					result.append(base.getSymbol());
					int denom = n1.denominator(i);
					if ((exp != 1) || (denom != 1))
					{
						if (denom != 1)
							result.append("^(" + exp + "/" + denom + ")");
						else
							result.append("^" + exp);
					}
				}
			}
		}
		return new String(result);
	}

	/**
	 * Checks to see if a DimensionList is "before" another DimensionList in precedence.
	 * We compare by checking the first difference in exponent from the bottom up.
	 */
	public static int compare(DimensionList n1, DimensionList n2)
	{
		int maxExp = Math.max(n1.maxIndex(), n2.maxIndex());

		// Exponents are compared from index 0 upward, and the first index that differs decides the
		// order. Cross-multiplying compares fractions: 1/2 versus 2/3 gives 3 < 4.
		for (int i = 0; i <= maxExp; i++)
		{
			int num1 = n1.numerator(i);
			int num2 = n2.numerator(i);

			int d1 = n1.denominator(i);
			int d2 = n2.denominator(i);

			// Compare the fractions by cross-multiplying

			int res1 = num1 * d2;
			int res2 = num2 * d1;

			if (res1 < res2)
				return -1;
			else if (res1 > res2)
				return 1;
		}

		return 0;
	}

	/**
	 * Returns true if the given DimensionList objects are "empty", i.e.
	 * contain "no dimension".
	 */

	public static boolean isDimensionless(DimensionList n1)
	{
		return DimensionMath.equal(n1, EmptyDimensionList.INSTANCE);
	}

	/**
	 * Return which is the only index containing a non-zero exponent or
	 * -1 if there are 0 or more than 1.
	 */
	public static int soleIndex(DimensionList n1)
	{
		// Only numerators are checked. For example, {0, 3} returns 1, while {1, 1} and {} both
		// return -1.
		int maxExp = n1.maxIndex();
		int soleIndexFound = -1;

		// Iterate over dimensions, giving up if more than one exponent is non-zero.
		for (int i = 0; i <= maxExp; i++)
		{
			int exp = n1.numerator(i);
			if (exp != 0)
			{
				// If more than one exponent was found.
				if (soleIndexFound >= 0)
					return -1;
				soleIndexFound = i;
			}
		}
		return soleIndexFound;
	}

	/**
	 * Returns a DimensionList separated to have only the positive
	 * exponents.  For use in implement fractional-exponent units.
	 */
	public static DimensionList positivePart(DimensionList dl)
	{
		// Negative exponents become 0, but their denominators are kept. For example, {1, -2} gives
		// {1, 0}.
		if (isDimensionless(dl))
			return dl;

		DimensionList ret = null;

		if (dl.hasDenominators())
		{
			int[] numerators = null;
			int[] denominators = null;
			boolean hasDenom = false;

			// Scan from the highest dimension down.
			int maxExp = dl.maxIndex();
			for (int i = maxExp; i >= 0; i--)
			{
				int numerator = dl.numerator(i);
				if (numerator != 0)
				{
					if (numerators == null)
					{
						numerators = new int[i + 1];
						denominators = new int[i + 1];
						java.util.Arrays.fill(denominators, 1);
					}
					// An entry holding a zero numerator with a denominator other than 1 can still
					// make the result a RationalDimensionList.
					if (numerator > 0)
						numerators[i] = numerator;
					else
						numerators[i] = 0;

					int denominator = dl.denominator(i);
					if (denominator != 1)
						hasDenom = true;
					denominators[i] = denominator;
				}
			}

			if (numerators == null)
				return EmptyDimensionList.INSTANCE;

			if (hasDenom)
				return new RationalDimensionList(numerators, denominators);
			else
				return new DimensionVector(numerators);
		} else
		{
			int[] array = null;

			// Scan from the highest dimension down.
			int maxExp = dl.maxIndex();
			for (int i = maxExp; i >= 0; i--)
			{
				int exp = dl.numerator(i);
				if (exp != 0)
				{
					if (array == null)
						array = new int[i + 1];
					if (exp > 0)
						array[i] = exp;
					else
						array[i] = 0;
				}
			}

			if (array == null)
				return EmptyDimensionList.INSTANCE;
			else
				return new DimensionVector(array);
		}
	}

	/**
	 * Returns a DimensionList separated to have only the negative
	 * exponents.  For use in implement fractional-exponent units.
	 */
	public static DimensionList negativePart(DimensionList dl)
	{
		// The result stores each negative exponent as a positive number. For example, {1, -2}
		// gives {0, 2}.
		if (isDimensionless(dl))
			return dl;

		DimensionList ret = null;
		if (dl.hasDenominators())
		{
			// The numerators if and when we need it.
			int[] numerators = null;

			// The denominators if and when we need it.
			int[] denominators = null;
			boolean hasDenominators = false;

			// Scan from the highest dimension down.
			int maxExp = dl.maxIndex();
			for (int i = maxExp; i >= 0; i--)
			{
				int exp = dl.numerator(i);
				if (exp != 0)
				{
					if (numerators == null)
					{
						numerators = new int[i + 1];
						denominators = new int[i + 1];
						java.util.Arrays.fill(denominators, 1);
					}
					if (exp < 0)
						numerators[i] = -exp;
					else
						numerators[i] = 0;

					int denom = dl.denominator(i);
					if (denom != 1)
						hasDenominators = true;

					denominators[i] = denom;
				}
			}

			if (numerators == null)
				return EmptyDimensionList.INSTANCE;

			if (hasDenominators)
				return new RationalDimensionList(numerators, denominators);
			else
				return new DimensionVector(numerators);
		} else
		{
			// The array of exponents if and when we need it.
			int[] array = null;

			// Scan from the highest dimension down.
			int maxExp = dl.maxIndex();
			for (int i = maxExp; i >= 0; i--)
			{
				int exp = dl.numerator(i);
				if (exp != 0)
				{
					if (array == null)
						array = new int[i + 1];
					if (exp < 0)
						array[i] = -exp;
					else
						array[i] = 0;
				}
			}

			if (array == null)
				return EmptyDimensionList.INSTANCE;
			else
				return new DimensionVector(array);
		}
	}

}
