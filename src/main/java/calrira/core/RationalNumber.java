package calrira.core;

import com.ibm.icu.math.BigDecimal;
import com.ibm.icu.math.MathContext;

import calrira.errors.ConformalityError;
import calrira.format.FormatOptions;

import java.math.BigInteger;

/**
 *  This represents a rational number with arbitrary-sized
 *  arguments.
 * <p>
 *  This is useful for exact arithmetic and computing with symbolic fractions
 *  such as 1/2 or 3/5.
 *
 */
public final class RationalNumber
	implements Real
{

	/**
	 * Instances built by the factory methods keep the denominator positive and the fraction in
	 * lowest terms.
	 */
	private CalriraNumber numerator;
	private CalriraNumber denominator;

	public static final RationalNumber ONE = new RationalNumber(ConstantReal.ONE, ConstantReal.ONE);

	/**
	 * Used only for the decimal approximation printed by format().
	 */
	private static MathContext PRECISION_CONTEXT = new MathContext(17, 0);


	/**
	 * The maximum length of the precise decimal expansion we print.
	 */
	private static final int MAX_DIGITS = 15;

	/** 
	 * Creates a rational representation exactly equal to a/b.
	 * @param a numerator
	 * @param b denominator
	 * @throws ConversionException If b is equal to zero
	 */
	public static Real of(int a, int b)
		throws ConversionException 
	{
		return create(a, b, null, null);
	}
	

	/** 
	 * Creates a rational representation exactly equal to a/b.
	 * @param a numerator
	 * @param b denominator
	 * @param a1 numerator, possibly of some Calrira type.
	 * @param b1 denominator, possibly of some Calrira type.
	 * @throws ConversionException If b is equal to zero
	 */
	public static Real create(int a, int b, 
	                                   CalriraNumber a1, CalriraNumber b1)
		throws ConversionException 
	{
		// The zero-denominator check runs before equal inputs return ONE.
		if (b==0) 
			throw ConversionException.singleton; 
		else if (a==b) 
			return ConstantReal.ONE;
		else if (a == Integer.MIN_VALUE || b == Integer.MIN_VALUE)
		{
			// Negating these would overflow, so use BigIntegers.
			return fromBigIntegers(BigInteger.valueOf(a), BigInteger.valueOf(b));
		}
		else
		{
			// Only the zero-denominator check runs before this point, and the branch below may
			// rely on it: the a1/b1 pair may be reused only when no signs were flipped.
			boolean denominatorWasNegative = false;
			// The sign is moved onto the numerator, so 6/-4 is handled as -6/4.
			if (b<0) 
			{
				denominatorWasNegative = true;
				b = -b;
				a = -a;
			}

			// Greatest common divisor of numerator and denominator.
			int d = CalriraNumber.gcdInt(a, b); 

			// Is the denominator divisible by the GCD?
			if (d==b) 
			{
				// If so, reduce to one.
				return ConstantReal.valueOf(a/d);
			}
			else if (d==1)
			{
				// Already reduced.
				
				if (denominatorWasNegative)
				{
					// The signs were flipped, so build from the new a and b.
					return new RationalNumber(ConstantReal.valueOf(a), ConstantReal.valueOf(b));
				}
				else
				{
					// Reuse the passed-in numbers if both were given.
					if ((a1 == null) || (b1 == null))
						return new RationalNumber(ConstantReal.valueOf(a), ConstantReal.valueOf(b));
					else
						return new RationalNumber(a1, b1);
				}
			}
			else
			{
				// Example: -6/4 with a common divisor of 2 becomes -3/2, which fromFractions then
				// rebuilds.
				a /= d;
				b /= d;
				return RationalNumber.fromFractions(ConstantReal.valueOf(a), ConstantReal.valueOf(b));
			}
		}
	}
	

	/** 
	 * Creates a rational representation exactly equal to a/b.
	 * @param a numerator
	 * @param b denominator
	 * @return The rational number as the already-reduced fraction a/b, or simplified
	 *         to a whole integer if possible, or simplified to just "a" if
	 *         b equals 1
	 * @throws ConversionException if the denominator is equal to zero.
	 */
	public static Real fromFractions(CalriraNumber a, CalriraNumber b)
		throws ConversionException 
	{
		// First try using ints.
		try
		{
			// The int path is tried first. A ConformalityError from toInt() sends the values to
			// the BigInteger reduction below.
			return create(a.intValue(), b.intValue(), a, b);
		}
		catch (ConformalityError ex)
		{
			// Note that if a does not fit in an int, we just pass it along to
			// the reduction by BigInteger.
			BigInteger ar, br;
			ar = a.toBigInteger();
			br = b.toBigInteger();
	
			// Convert so that denominator is positive and the
			// div rem functions work properly.
			if (br.signum() == -1)
			{
				// The sign is moved to the numerator so that gcd and divide give a positive
				// denominator, for example 3/-6 becomes -3/6.
				br = br.abs();
				ar = ar.negate();
			}
	
			// Calculate gcd of numerator and denominator.
			BigInteger gcd = ar.gcd(br);
	
			// A gcd equal to the denominator means the denominator divides the numerator, so an
			// integer such as 12/4 = 3 is returned.
			if (gcd.equals(br))
			{
				// Numerator is evenly divisible by denominator.  Return a whole number.
				return CalriraNumber.ofBigInteger(ar.divide(gcd));
			}
			else if (!gcd.equals(BigConstants.ONE))
			{
				// If gcd is one, then slash is already reduced.  Otherwise, divide out
				// numerator and denominator by their common factor.
				return new RationalNumber(CalriraNumber.ofBigInteger(ar.divide(gcd)), 
	      		                      CalriraNumber.ofBigInteger(br.divide(gcd)));
			}
			else
			{
				// Slash is already reduced!
				return new RationalNumber(CalriraNumber.ofBigInteger(ar), CalriraNumber.ofBigInteger(br));
			}
		}
	}


	/**
	 * Given BigIntegers, this will properly handle reduction and
	 * return a properly reduced rational number (possibly an integer or
	 * a number reducible to an int).
	 * @throws ConversionException if the denominator is zero.
	 */
	public static Real fromBigIntegers(BigInteger ar, BigInteger br)
		throws ConversionException
	{
		// Convert so that denominator is positive and the
		// div rem functions work properly.
		if (br.signum() == -1)
		{
			// The sign is normalized to the numerator before reduction, as in fromFractions.
			br = br.abs();
			ar = ar.negate();
		}

		// Calculate gcd of numerator and denominator.
		BigInteger gcd = ar.gcd(br);

		// When the gcd equals the denominator the value is whole, and it is returned as an integer
		// instead of a fraction.
		if (gcd.equals(br))
		{
			// Numerator is evenly divisible by denominator.
			// Return a whole number.
			return CalriraNumber.ofBigInteger(ar.divide(gcd));
		}
		else if (!gcd.equals(BigConstants.ONE))
		{
			// If gcd is one, then slash is already reduced.
			// Otherwise, divide out numerator and
			// denominator by their common factor.
			return new RationalNumber(CalriraNumber.ofBigInteger(ar.divide(gcd)), 
				                      CalriraNumber.ofBigInteger(br.divide(gcd)));
		}
		else
		{
			// Slash is already reduced!
			return new RationalNumber(CalriraNumber.ofBigInteger(ar), CalriraNumber.ofBigInteger(br));
		}
	}


	/** 
	 * Constructs a rational number from its numerator and denominator.
	 * @param num Numerator
	 * @param denom Denominator, assumed to be != zero.  No error-checking is done.
	 */
	private RationalNumber(CalriraNumber num, CalriraNumber denom)
	{
		// The arguments are stored as given, without reduction or a zero check. Callers must pass
		// an already reduced fraction with a positive denominator.
		this.numerator = num;
		this.denominator = denom;
	}


	/**
	 * Returns the numerator of the fraction.
	 */
	public CalriraNumber getNumerator()
	{
		return numerator;
	}


	/**
	 * Returns the denominator of the fraction.
	 */
	public CalriraNumber getDenominator()
	{
		return denominator;
	}


	/** Prints the rational number in fraction form using the default
	 *  format options.
	 */
	public String toString()
	{
		return format(FormatDefaults.DEFAULT);
	}


	/**
	 * Formats the number as "x/y", optionally followed by "(approx. z)" or
	 * "(exactly z)", or as the decimal value z alone.
	 */
	public String format(FormatOptions options) 
	{
		// With neither option set, only the plain "num/denom" text is produced.
		boolean showApproximations = options.getBooleanOption("SHOW_APPROXIMATIONS", false);
		boolean rationalAsFloat = options.getBooleanOption("RATIONAL_AS_FLOAT", false);

		if ((!showApproximations) && (!rationalAsFloat))
			return numerator.format(options) + "/" + denominator.format(options);

		String approxValue;
		// The quotient is computed to 17 significant digits in PRECISION_CONTEXT.
		BigDecimal divider = new BigDecimal(numerator.toBigInteger());
		BigDecimal divisor = new BigDecimal(denominator.toBigInteger());
		approxValue = DoubleReal.formatValue(divider.divide(divisor, PRECISION_CONTEXT), options);
		// A lowercase exponent marker is required, because countDecimals searches for "e" when the
		// text has no decimal point.
		approxValue = approxValue.replace('E', 'e');

		if (rationalAsFloat)
			return approxValue;
		else
		{
			String exactString = "approx.";
			// A return of 0 means the expansion does not terminate, so "approx." is kept.
			int denom = terminatingDecimalDigits(denominator);

			// If we have a terminating decimal length and it is less than 
			// the needed length for representing the number, print as
			// such.
			if ((denom > 0) && (denom <= countDecimals(approxValue)))
				exactString = "exactly";

			return numerator.format(options) + "/" + denominator.format(options) +
				 " (" + exactString + " " + approxValue + ")";
		}
	}
	

	/**
	 * Counts the number of decimal places in the passed-in numeric string,
	 * starting after the decimal point.
	 * (e.g., a value of 0.3215 -> 4).  If the decimal string has a decimal
	 * exponent (e.g., 1.2345e-6), then add the offset to get the exact number
	 * of decimal digits needed to fully represent the number.
	 * If there are more digits than MAX_DIGITS, then return 0 to show
	 * that we should not print any exact decimal equivalent.
	 */
	private static int countDecimals(String s)
	{
		// Example: "0.3215" gives 4, and "1.25e-6" gives 2 + 6 = 8 places.
		int decimalPoint = s.indexOf(".");
		
		if (decimalPoint == -1)
		{
			// Check for exponential notation
			int e = s.indexOf("e");
			if (e == -1)
				return 0;
			else
				decimalPoint = e - 1;  // So the digit scan below continues at the exponent
		}


		int length = s.length();
		int decimals = 0;
		int digits = 0;
		
		// Digits before the point count toward the MAX_DIGITS limit along with the decimals.
		for (int i=0; i<decimalPoint; i++)
		{
			char ch = s.charAt(i);
			if ((ch >= '0') && (ch <= '9'))
				digits++;
		}
		
		int i;
		char ch = 0;
		
		for (i=decimalPoint+1; i<length; i++)
		{
			ch = s.charAt(i);
			if ((ch < '0') || (ch > '9'))
				break;
				
			decimals++;
		}

		// Got through all the digits and reached the end?  Then there were
		// no exponential components.
		if (i == length)
		{
			// The return value 0 signals to the caller that no exact expansion should be claimed.
			if (decimals + digits <= MAX_DIGITS)
				return decimals;
			else
				return 0;
		}
		
		// If there are more than MAX_DIGITS digits of precision, then return 0 digits.
		if (decimals + digits > MAX_DIGITS)
			return 0;
			
		// After all of the digits, there's more.  Try to parse an 
		// exponential component
		
		if ((ch == 'e') || (ch == 'E'))
		{
			String exponentText = s.substring(i+1);
			try
			{
				// The exponent is negated: an exponent of -6 adds 6 decimal places, and a positive
				// exponent removes places.
				int exponent = -Integer.parseInt(exponentText);
				
				if (decimals + digits <= MAX_DIGITS)
					decimals += exponent;
				else
					decimals = 0;
			}
			catch (NumberFormatException nfe)
			{
				// An unparseable exponent gives 0, which means no exact expansion is claimed.
				decimals = 0;
			}
		}
		else
			decimals = 0;

		return decimals;
	}


	/**
	 * Checks to see if a fraction has a finite decimal expansion, and if so, determine the
	 * length of the finite decimal expansion.
	 * @param f The denominator of the reduced fraction.
	 * @return The number of decimal places that the fraction terminates after or zero if
	 *         it has an infinite expansion.
	 */
	private static int terminatingDecimalDigits(CalriraNumber f)
	{
		// Sign is irrelevant to termination, so the absolute value is used.
		BigInteger n = f.toBigInteger();

		if (n.signum() == -1)
			n = n.negate();

		// The power of two is found from the trailing zero bits. For example, 40 = 2^3 * 5 gives
		// 3.
		int digits2 = n.getLowestSetBit();

		if (digits2 > 0)
			n = n.shiftRight(digits2);
		int digits5 = 0;

		while (n.mod(BigConstants.FIVE).compareTo(BigConstants.ZERO) == 0)
		{
			digits5++;
			n = n.divide(BigConstants.FIVE);
		}

		// Only factors of 2 and 5 may remain. The expansion length is the larger exponent, for
		// example 1/40 = 0.025 gives max(3, 1) = 3.
		if (n.compareTo(BigConstants.ONE) == 0)
			return (digits2 > digits5) ? digits2 : digits5;
		else
			return 0;
	}


	/**
	 * Returns a Rational number that is the current number raised to the power
	 * (-1), so that (X*X.reciprocal() == 1).
	 * @return The reciprocal of the current number.
	 * @throws ConversionException if the numerator is zero.
	 */
	public Real reciprocal()
		throws ConversionException
	{
		// Numerator and denominator are swapped, and fromFractions moves any negative sign back to
		// the top. A zero numerator throws here.
		return RationalNumber.fromFractions(denominator, numerator);
	}


	/** 
	 * Converts the rational number to a double-precision approximation.
	 */
	public double toDouble()
	{
		double num, denom;
		
		num   = numerator.toDouble();
		denom = denominator.toDouble();

		// Do fast calculation and if result is an okay result, return it
		// Since we're dealing in doubles, this may overflow often.
		if ((denom != 0.0) && 
			!Double.isInfinite(num) && !Double.isNaN(num) &&
			!Double.isInfinite(denom) && !Double.isNaN(denom))
		{
			// A zero, infinite or NaN quotient falls through to the slower division below. This
			// covers huge operands whose double forms overflow.
			double result = num / denom;
			if ((result != 0.0) && !Double.isInfinite(result) && !Double.isNaN(result))
				return result;
		}
			
		try
		{
			// Divide in the default context, and convert to double.
			return NumberMath.divide2(
				numerator.toReal(IntervalSupport.currentContext), denominator.toReal(IntervalSupport.currentContext),
				IntervalSupport.currentContext).toDouble();
		}
		catch (AbstractRationalException ne)
		{
			// This should never happen.
			System.err.println("Unexpected NumericException in CalriraRational.doubleValue when numerator=" +
				numerator + ", denominator = " + denominator + "\n  " + ne);
			  
			return Double.NaN;
		}
	}


	/** Converts this number into a rational number.
	 *  @param c specifies the precision to be used 
	 *  @return the RationalNumber form of this <code>Real</code>.
	 */
	public RationalNumber toRational(MathContext c)
	{
		// Already rational.
		return this;
	}


	/**
	 * Converts this rational number into a floating-point
	 * (Double-based) number.
	 * @param c specifies the precision to be used
	 * @return the DoubleReal form of this <code>Real</code>.
	 */
	public DoubleReal toReal(MathContext c)
	{
		DoubleReal num = numerator.toReal(c);
		DoubleReal denom = denominator.toReal(c);
		return new DoubleReal(num.getValue().divide(denom.getValue(), c));
	}

	
	/** 
	 * Tests if this <code>Real</code> is an integer.
	 * @return <CODE> false </CODE>, since a reduced fraction is not an integer.
	 */
	public final boolean isInteger()
	{
		return false;
	}


	/**
	 * A rational number is never complex-valued.
	 */
	public final boolean isComplex()
	{
		return false;
	}


	/**
	 * A rational number is never infinite.
	 */
	public final boolean isLongValued()
	{
		return false;
	}
	

	/**
	 * This number is rational.
	 */
	public final boolean isReal()
	{
		return true;
	}
	

	/**
	 * A rational number is not floating point.
	 */
	public final boolean isFloat()
	{
		return false;
	}


	/**
	 * A rational number is exactly represented and not an approximation.
	 */
	public boolean isExact()
	{
		return true;
	}
	

	/**
	 * Returns <code>false</code>.
	 */
	public boolean isInterval()
	{
		return false;
	}


	/**
	 * Returns <code>false</code>.
	 */
	public boolean isNaN()
	{
		return false;
	}


	/** 
	 * Returns the sign of this rational number.
	 * @return +1 if positive, -1 if negative, and 0 if zero.
	 */
	public int sign()
	{
		// Since denominator should always be non-zero, we can just return the numerator's sign.
		return numerator.sign();
	}


	/**
	 * @return the negation of this number.
	 */
	public Real negate()
	{
		// Only the numerator is negated, which keeps the denominator positive.
		return new RationalNumber(numerator.negateNumber(), denominator);
	}

	
	/**
	 * Calculates the hash code for this object.
	 */
	public int hashCode()
	{
		return numerator.hashCode() + denominator.hashCode() | (1 << 31);
	}


	/** 
	 * Returns true if the object is a RationalNumber equivalent to
	 * this object (equal numerator and denominator).
	 */
	public boolean equals(Object o)
	{
		if (this == o)
			return true;

		if (o instanceof RationalNumber)
		{
			RationalNumber r2 = (RationalNumber) o;
			
			// The fraction is assumed to be in lowest terms, so comparing the parts decides
			// equality. Equal values built without reduction may compare unequal.
			if (r2.numerator.equals(numerator) &&
			    r2.denominator.equals(denominator))
			    return true;
			else
				return false;
		}
		else
			return false;
	}
	

	public void onReleased()
	{
	}


	public void onCleared()
	{
	}


	public Real getCalriraRationalValue(MathContext c)
		throws ConversionException
	{
		return toRational(c);
	}

}
