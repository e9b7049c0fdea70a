package calrira.core;

import calrira.errors.NotRealException;
import calrira.format.FormatOptions;

import com.ibm.icu.math.MathContext;

/**
 * This class represents a real interval with a lower bound, an upper bound
 * and an optional main (middle) value. The bounds are kept as the callers
 * computed them, rounded outward.
 */
public final class Interval implements NumericValue, Bounded
{
	/** If true, an interval whose bounds are equal becomes a single value. */
	private static boolean collapse = true;

	/**
	 * lower and upper are never null; a null mid means there is no main value.
	 */
	private final Real lower;
	private final Real mid;
	private final Real upper;

	private Interval(Real lower, Real mid, Real upper)
	{
		this.lower = lower;
		this.mid = mid;
		this.upper = upper;
	}

	/**
	 * @return true if intervals with equal bounds collapse to a single value.
	 */
	public static boolean collapseIntervals()
	{
		return collapse;
	}

	/**
	 * Set whether intervals with equal bounds collapse to a single value.
	 */
	public static void setCollapseIntervals(boolean flag)
	{
		// Static: affects every later fromBoundsAndMid call, in every thread.
		collapse = flag;
	}

	/**
	 * Make an interval from bounds that are already rounded outward, with
	 * lower not greater than upper.
	 *
	 * @throws NotRealException if a bound is not real.
	 */
	public static NumericValue fromBounds(NumericValue lower, NumericValue upper, MathContext c)
		throws NotRealException
	{
		return fromBoundsAndMid(lower, null, upper, c);
	}

	/**
	 * Make an interval from bounds that are already rounded outward and a
	 * main value, which may be null.
	 *
	 * @throws NotRealException if a value is not real.
	 */
	public static NumericValue fromBoundsAndMid(NumericValue lower, NumericValue mid, NumericValue upper,
		MathContext c) throws NotRealException
	{
		// Interval.isReal is false, so an interval cannot be a bound; the casts below rely on real
		// values being Real.
		checkReal(lower, mid, upper);
		// Collapsing returns lower itself, so any main value is dropped.
		if (collapse && NumberMath.compare((Real) lower, (Real) upper, c) == 0)
			return lower;
		return new Interval((Real) lower, (Real) mid, (Real) upper);
	}

	/**
	 * @throws NotRealException if a value is not real; mid may be null.
	 */
	private static void checkReal(NumericValue lower, NumericValue mid, NumericValue upper)
		throws NotRealException
	{
		if (!lower.isReal() || !upper.isReal() || (mid != null && !mid.isReal()))
			throw new NotRealException("Interval values must be real: [" + lower + ", " +
				(mid == null ? "" : mid + ", ") + upper + "]");
	}

	/**
	 * Make an interval from two real values, the lower one first.
	 *
	 * @throws NotRealException if a value is not real.
	 * @throws IntervalException if lower is greater than upper.
	 */
	public static NumericValue construct(NumericValue lower, NumericValue upper)
		throws AbstractRationalException
	{
		return constructWithMid(lower, null, upper);
	}

	/**
	 * Make an interval from real bounds, the lower one first, and a main
	 * value that lies between them, or null.
	 *
	 * @throws NotRealException if a value is not real.
	 * @throws IntervalException if the values are out of order.
	 */
	public static NumericValue constructWithMid(NumericValue lower, NumericValue mid, NumericValue upper)
		throws AbstractRationalException
	{
		checkReal(lower, mid, upper);
		// Order is checked in the shared current context.
		MathContext c = IntervalSupport.currentContext;
		Real lo = (Real) lower;
		Real hi = (Real) upper;
		Real m = (Real) mid;
		// Needs lower <= mid <= upper; equal bounds pass and may then collapse.
		if (NumberMath.compare(lo, hi, c) > 0 ||
			(m != null && (NumberMath.compare(lo, m, c) > 0 || NumberMath.compare(m, hi, c) > 0)))
			throw new IntervalException("Interval values out of order: [" + lower + ", " +
				(mid == null ? "" : mid + ", ") + upper + "]", false);
		return fromBoundsAndMid(lower, mid, upper, c);
	}

	public Real lowerBound()
	{
		return lower;
	}

	public Real upperBound()
	{
		return upper;
	}

	/**
	 * @return the main value, or null if there is none.
	 */
	public Real midpoint()
	{
		return mid;
	}

	public Real getLower()
	{
		return lower;
	}

	public Real getUpper()
	{
		return upper;
	}

	public Real getMain()
	{
		return mid;
	}

	/**
	 * Negation swaps the bounds; no rounding is needed.
	 */
	public Interval negate()
	{
		// [1, 3] with main 2 becomes [-3, -1] with main -2; unequal bounds stay unequal, so no
		// collapse check is needed.
		return new Interval(upper.negate(), mid == null ? null : mid.negate(), lower.negate());
	}

	/**
	 * An interval is never a single real, so all three conversions throw.
	 */
	public DoubleReal toReal(MathContext c) throws NotRealException
	{
		throw new NotRealException("Interval cannot be converted to CalriraFloat.");
	}

	public double toDouble() throws NotRealException
	{
		throw new NotRealException("Interval cannot be converted to double.");
	}

	public Real getCalriraRationalValue(MathContext c) throws NotRealException
	{
		throw new NotRealException("Interval cannot be converted to CalriraRational.");
	}

	/**
	 * The lower bound is rounded down, the upper bound up and the main value
	 * to the nearest, so the printed interval still holds the value.
	 */
	public String format(int width, int precision, int exponentialThreshhold)
	{
		return "[" + NumberMath.format(lower, width, precision, exponentialThreshhold, MathContext.ROUND_FLOOR) + ", " +
			(mid == null ? "" : NumberMath.format(mid, width, precision, exponentialThreshhold, MathContext.ROUND_HALF_UP) + ", ") +
			NumberMath.format(upper, width, precision, exponentialThreshhold, MathContext.ROUND_CEILING) + "]";
	}

	/**
	 * Format each value of the interval a divided by the real unit, rounded
	 * outward like format(int,int,int).
	 */
	public String formatDivideBy(NumericValue a, NumericValue unit, int width, int precision,
		int exponentialThreshhold, int errorBehavior) throws AbstractRationalException
	{
		// The values of a, which must be an Interval, are printed, not those of this.
		if (!unit.isReal())
			throw new NotRealException("Interval.formatDivideBy: When formatting " + toString() +
				" could not guarantee correct format to " + unit.toString());
		Real r = (Real) unit;
		Interval i = (Interval) a;
		// Dividing by a negative unit would swap the bounds, so interval and unit are both negated
		// first: [2, 4] over -1 is printed as [-4, -2] over 1, keeping floor on the lower bound.
		if (r.sign() < 0)
		{
			i = i.negate();
			r = r.negate();
		}
		return "[" + NumberMath.format(i.lower, r, width, precision, exponentialThreshhold, MathContext.ROUND_FLOOR) + ", " +
			(i.mid == null ? "" : NumberMath.format(i.mid, r, width, precision, exponentialThreshhold, MathContext.ROUND_HALF_UP) + ", ") +
			NumberMath.format(i.upper, r, width, precision, exponentialThreshhold, MathContext.ROUND_CEILING) + "]";
	}

	public String format(FormatOptions options)
	{
		// No directed rounding here, unlike format(int,int,int).
		return "[" + lower.format(options) + ", " + (mid == null ? "" : mid.format(options) + ", ") +
			upper.format(options) + "]";
	}

	public String toString()
	{
		return "[" + lower + ", " + (mid == null ? "" : mid + ", ") + upper + "]";
	}

	public boolean isReal()
	{
		// Intervals are never real, which checkReal uses to keep them out of bounds.
		return false;
	}

	public boolean isInterval()
	{
		return true;
	}

	public boolean isComplex()
	{
		return false;
	}

	public boolean isInteger()
	{
		return false;
	}

	public boolean isExact()
	{
		return false;
	}

	public boolean isFloat()
	{
		return false;
	}

	public boolean isLongValued()
	{
		return false;
	}

	public int hashCode()
	{
		// Built from the same fields as equals; a null mid adds 0.
		return lower.hashCode() ^ (31 * upper.hashCode()) ^ (mid == null ? 0 : mid.hashCode());
	}

	/**
	 * Intervals are equal if their bounds and main values are equal.
	 */
	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (!(o instanceof Interval))
			return false;
		Interval i = (Interval) o;
		// Uses equals of the values, not NumberMath.compare.
		return lower.equals(i.lower) && upper.equals(i.upper) &&
			(mid == null ? i.mid == null : mid.equals(i.mid));
	}
}
