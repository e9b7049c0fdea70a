package calrira.core;

import calrira.errors.DimensionException;
import calrira.errors.ConformalityError;
import calrira.expr.ExpressionException;
import calrira.expr.InvalidChildException;
import calrira.expr.Environment;
import calrira.expr.OperatorFactory;
import calrira.expr.PairExpression;
import calrira.expr.UnitExpression;
import calrira.expr.DimensionlessUnitValue;
import calrira.expr.Expression;
import calrira.function.DefaultComparator;

import java.math.BigInteger;

public class PowerFactorizer
{
	// Small primes used for trial division.

	private static final int[] SMALL_PRIMES = {
		2, 3, 5, 7, 11, 13, 17, 19, 23, 29, 31, 37
	};

	private static BigInteger[] SMALL_PRIME_BIGS;
	static {
		int n = SMALL_PRIMES.length;
		SMALL_PRIME_BIGS = new BigInteger[n];
		for (int i = 0; i < n; i++)
			SMALL_PRIME_BIGS[i] = BigInteger.valueOf(SMALL_PRIMES[i]);
	}

	// Try to simplify x^y for a rational y.
	// Returns null if x^y cannot be simplified or x is too large.
	public static Expression simplifyRoot(CalriraNumber x, RationalNumber y, Environment env)
		throws InvalidChildException, AbstractRationalException, DimensionException
	{
		try {
			// intValue() throws ConformalityError for any value outside int range, including the
			// exponent's numerator and denominator. That case returns null.
			int c = x.intValue();
			return factorPowers(
				c, 
				y.getNumerator().intValue(),
				y.getDenominator().intValue(),
				y, env);
		} catch (ConformalityError ce) {
			return null; // a value is too large
		}
	}

	/**
	 * Tries to simplify c^(un/vn) by pulling out vn-th powers of small
	 * prime factors of c.
	 *
	 * @return a simplified expression or null if nothing could be factored out.
	 */
	public static Expression factorPowers(int c, int un, int vn, RationalNumber y, Environment env)
		throws InvalidChildException, AbstractRationalException, DimensionException
	{
		final int primeCount = SMALL_PRIMES.length;

		int r = 1;
			
		// optimization
		if (c == 1) return DimensionlessUnitValue.ONE;
		else if (c == 0 && un > 0) return DimensionlessUnitValue.ZERO;

		// Do trial division for a few small prime factors
		for (int i = 0; i < primeCount; i++)
		{
			int p = SMALL_PRIMES[i];
			// Each full run of vn divisions by p removes one p^vn and multiplies r by p. A partial
			// run restores c. For c=72, vn=2: r=2*3=6, c=2, giving 6*2^(1/2). A negative c skips
			// every loop and yields null.
			while (c > p)
			{
				int oldC = c;
				boolean divided = true;
				for (int j = 1; j <= vn; j++)
				{
					if (c % p != 0)
					{
						c = oldC;
						divided = false;
						break;
					}
					else
					{
						c /= p;
						if (j == vn) r *= p;
					}
				}
				if (!divided)
					break;
			}
		}

		// r^vn was taken out of c, and (r^vn)^(un/vn) = r^un, so the result is r^un * c^y.
		if (r > 1)
			return OperatorFactory.multiplyPair(
				PairExpression.computePower(
					DimensionlessUnitValue.ofInt(r), 
					DimensionlessUnitValue.ofInt(un), env),

				PairExpression.computePower(
					DimensionlessUnitValue.ofInt(c),
					DimensionlessUnitValue.valueOf(y), env), env);
		else
			return null;
	}

	/**
	 * Try to simplify the product p^y * q^y into (p*q)^y.
	 * @param a the first power
	 * @param b the second power
	 * @return the simplified product, or null if the exponents differ or
	 *	the bases are not units
	 */
	public static Expression simplifyPair(PairExpression a, PairExpression b,
		Environment env)
	{
		try {
			Expression y = a.getChild(1);
			// Only exponents that compare equal combine; otherwise null is returned.
			if (DefaultComparator.compareValues(y, b.getChild(1), env)
				!= 0) return null;
			// Given a := p^y, b := q^y,
			// simplifyPair == (p*q)^y
			Expression p = a.getChild(0);
			Expression q = b.getChild(0);
			
			// Only unit bases are merged. Any exception below also gives null, meaning no
			// simplification.
			if (p instanceof UnitExpression && q instanceof UnitExpression)
				return PairExpression.computePower(
					OperatorFactory.multiplyPair(p, q, env), y, env);
			else return null;
		} catch (InvalidChildException ee) {
			return null;
		} catch (ExpressionException ee) {
			return null;
		} catch (AbstractRationalException are) {
			return null;
		} catch (DimensionException de) {
			return null;
		}
	}
}
