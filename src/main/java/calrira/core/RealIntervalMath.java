/*
 * Performs interval arithmetic on real numbers with static methods only. Each operation computes a
 * result's lower bound with IntervalSupport.ROUND_LOWER (or ROUND_LOWER_MONOTONE) and its upper
 * bound with ROUND_UPPER (or ROUND_UPPER_MONOTONE). An optional midpoint is computed with the
 * caller's MathContext, and the result is built with Interval.fromBounds or fromBoundsAndMid.
 * Public dispatchers such as add, multiply, power, compare, mod and arctan2 test isInterval and
 * isReal and route to typed helpers; subtract and divide reduce to add and multiply. The helpers
 * signCategory, signCategoryOfBounds and spansZero classify an interval so that the code can pick
 * which pair of bounds gives each extreme of the result. The class keeps no mutable state, only
 * static final constants.
 */
package calrira.core;

import com.ibm.icu.math.MathContext;

import calrira.errors.ConformalityError;
import calrira.errors.NotRealException;

public class RealIntervalMath
{   
	/**
	 * Category codes returned by signCategory and signCategoryOfBounds and matched in their switch
	 * statements. NEGATIVE and POSITIVE equal -1 and 1, so the arctan2 helpers can also switch a
	 * raw sign() result against them, and spansZero compares sign() against ZERO.
	 */
	private static final int ZERO      =  0;
    private static final int POSITIVE  =  1;
    private static final int NEGATIVE  = -1;
    /**
     * Returned only when a sign or comparison result is none of -1, 0 or 1.
     */
    private static final int UNDEFINED = -2;
    /**
     * Fixed angle constants built from double values of Math.PI. They serve as result bounds in
     * the arctan2 helpers, as the 2π shift and width test in the trigonometric ranges, and HALF_PI
     * is the quadrant divisor in sinRange and cosRange.
     */
    private static final DoubleReal PI = new DoubleReal(Math.PI);
    private static final DoubleReal NEG_PI = new DoubleReal(-Math.PI);
    private static final DoubleReal HALF_PI = new DoubleReal(Math.PI/2.0);
    private static final DoubleReal NEG_HALF_PI = new DoubleReal(-Math.PI/2.0);
    private static final DoubleReal TWO_PI = new DoubleReal(2.0*Math.PI);


    /**
     *  Returns x + y;
     */
    public static NumericValue add(NumericValue x, NumericValue y,
        MathContext c) throws AbstractRationalException
    {
        // Addition commutes, so a Real on the left is sent to addReal with the arguments swapped.
        // Any other pairing falls through to the exception below, including two Reals or an
        // interval paired with a value that is neither interval nor real.
        if (x.isInterval())
        {
            Interval i1 = (Interval) x;

            if (y.isInterval())
            {
                Interval i2 = (Interval) y;
                return addIntervals(i1, i2, c);
            }
            else if (y.isReal())
            {
                Real r1 = (Real) y;
                return addReal(i1, r1, c);
            }
        }
        else if (y.isInterval())
        {
            Interval i2 = (Interval) y;

            if (x.isReal())
            {
                Real r1 = (Real) x;
                return addReal(i2, r1, c);
            }
        }

        throw new IntervalException("Unexpected types in RealIntervalMath.add:["
            + x + ", " + y + "]", true);
    }


    /**
     *  Returns x * y;
     */
    public static NumericValue multiply(NumericValue x, NumericValue y,
        MathContext c) throws AbstractRationalException
    {
        // Dispatches like add. Multiplication commutes, so a Real on either side goes to
        // multiplyByReal with the interval first.
        if (x.isInterval())
        {
            Interval i1 = (Interval) x;

            if (y.isInterval())
            {
                Interval i2 = (Interval) y;
                return multiplyIntervals(i1, i2, c);
            }
            else if (y.isReal())
            {
                Real r1 = (Real) y;
                return multiplyByReal(i1, r1, c);
            }
        }
        else if (y.isInterval())
        {
            Interval i2 = (Interval) y;

            if (x.isReal())
            {
                Real r1 = (Real) x;
                return multiplyByReal(i2, r1, c);
            }
        }

        throw new IntervalException("Unexpected types in RealIntervalMath.multiply: ["
            + x + ", " + y + "]", true);
    }


    /**
     *  Returns x ^ y;
     */
    public static NumericValue power(NumericValue x, NumericValue y,
        MathContext c) throws AbstractRationalException
    {
        // Power does not commute, so each of the three pairings has its own helper:
        // interval^interval, interval^real, and real^interval through powerRealByInterval.
        if (x.isInterval())
        {
            Interval i1 = (Interval) x;

            if (y.isInterval())
            {
                Interval i2 = (Interval) y;
                return powerIntervals(i1, i2, c);
            }
            else if (y.isReal())
            {
                Real r1 = (Real) y;
                return powerByReal(i1, r1, c);
            }
        }
        else if (y.isInterval())
        {
            Interval i2 = (Interval) y;

            if (x.isReal())
            {
                Real r1 = (Real) x;
                return powerRealByInterval(r1, i2, c);
            }
        }

        throw new IntervalException("Unexpected types in RealIntervalMath.power: ["
            + x + ", " + y + "]", true);
    }



	/*
     *  Returns the Interval which results from adding two intervals.
     */
    public static NumericValue addIntervals(Interval i1, Interval i2,
        MathContext c) throws AbstractRationalException
    {
        // The lower sum uses the lower-bound context and the upper sum the upper-bound context, so
        // the result encloses every exact sum; e.g. [1,2] + [3,5] gives [4,7].
        Real sum_l = NumberMath.add2(i1.lowerBound(), i2.lowerBound(), IntervalSupport.ROUND_LOWER);
        Real sum_u = NumberMath.add2(i1.upperBound(), i2.upperBound(), IntervalSupport.ROUND_UPPER);

        Real mid1 = i1.midpoint();
        Real mid2 = i2.midpoint();

        // A midpoint is carried only when both operands have one; a single midpoint cannot be
        // combined with a missing one.
        if (mid1 != null && mid2 != null)
        {
          // The midpoint is added using the caller's context.
          Real mid = NumberMath.add2(  mid1, mid2, c);

          return Interval.fromBoundsAndMid(sum_l, mid, sum_u, c);
        }
        else
        {
            // Without both midpoints, only the bounds are kept.

            return Interval.fromBounds(sum_l, sum_u, c);
        }
    }


    /**
     *  Returns x - y;
     */
    public static NumericValue subtract(NumericValue x, NumericValue y,
        MathContext c) throws AbstractRationalException
    {
        // Subtraction becomes addition of the negated y, so add's type rules and its exception for
        // unsupported pairings apply here too.
        return add(x, IntervalSupport.negate(y), c);
    }


    /**
     *  Returns x / y;
     */
    public static NumericValue divide(NumericValue x, NumericValue y,
        MathContext c) throws AbstractRationalException
    {
        // Division becomes multiplication by the reciprocal of y. Any exception raised while
        // forming that reciprocal propagates before multiply runs.
        return multiply(x, IntervalSupport.reciprocal(y, c), c);
    }


    /**
     *  Returns reciprocal of interval.
     */
    public static NumericValue reciprocal(Interval i, MathContext c)
        throws AbstractRationalException
    {
        // signCategory returns ZERO only when the lower bound is negative and the upper bound
        // positive. An interval that touches zero at one bound, such as [0,2], is classed POSITIVE
        // and passes this check.
        if (signCategory(i) == ZERO)
        {
            throw new IntervalException("Dividing by interval " + i.toString() +
                " containing zero.", false);
        }
        else
        {
            Real mid = i.midpoint();

            // On an interval of one sign, 1/x decreases, so the new lower bound comes from the old
            // upper bound and the new upper bound from the old lower bound; e.g. [2,4] gives
            // [0.25, 0.5].
            Real lower = NumberMath.reciprocal(i.upperBound(), IntervalSupport.ROUND_LOWER);
            Real upper = NumberMath.reciprocal(i.lowerBound(), IntervalSupport.ROUND_UPPER);

            // The midpoint's reciprocal uses the caller's context, not a bound-rounding context.
            if (mid == null)
                return Interval.fromBounds(lower, upper, c);
            else
            {
                return Interval.fromBoundsAndMid(lower,
                    NumberMath.reciprocal(mid, c), upper, c);
            }
        }
    }


    /**
     *  Returns this ^ n.
     */
    public static NumericValue powerByReal(Interval i, Real n, MathContext c)
        throws AbstractRationalException
    {


        // The outer try turns a NotRealException raised anywhere in either the integer or the real
        // path into an IntervalException.
        try
        {
            //-----------------  Integer power  ---------------------------
            try
            {
                // Integer exponents get exact case handling by sign and parity. If anything in
                // this block throws ConformalityError, control drops to the general real-power
                // section below.
                if (n.isInteger())
                {
                    NumericValue lower = null, upper = null;
                    int e = ((CalriraNumber) n).intValue();

                    // A negative exponent is computed as the reciprocal of the positive power,
                    // going back through power with -e; e.g. [2,4]^-2 becomes [4,16] and then
                    // [1/16, 1/4].
                    if (e < 0)
                        return IntervalSupport.reciprocal(power(i, CalriraNumber.ofInt(-e), c), c);

                    if (e >= 0)
                    {
                        // Parity is read from the lowest bit of e, which is non-negative at this
                        // point.
                        boolean eIsEven = ( (e & 1) == 0);


                        // The condition holds when e is odd or the lower bound is non-negative.
                        // Then x^e is non-decreasing across the interval and the bounds map
                        // straight across; e.g. [-2,3]^3 gives [-8,27].
                        if (!(eIsEven && i.lowerBound().sign() < 0))
                        {
                            // Power is odd, or the lower bound is not
                            // negative.

                            lower = NumberMath.power(i.lowerBound(), n, IntervalSupport.ROUND_LOWER);
                            upper = NumberMath.power(i.upperBound(), n, IntervalSupport.ROUND_UPPER);
                        }
                        else
                        {
                            // Even power on an interval at or below zero: the larger magnitude
                            // sits at the lower bound, so the bounds swap; e.g. [-3,-1]^2 gives
                            // [1,9].
                            if (eIsEven && i.upperBound().sign() <= 0)
                            {
                                // x^n is a monotone decreasing function
                                // on this interval.

                                lower = NumberMath.power(i.upperBound(), n, IntervalSupport.ROUND_LOWER);
                                upper = NumberMath.power(i.lowerBound(), n, IntervalSupport.ROUND_UPPER);
                            }
                            else
                            {
                                // Base interval contains zero, and power is
                                // even.  We return [ 0, w^n ], where w is
                                // the largest absolute value of the bounds.

                                int signCategory = signCategory(i);

                                if (eIsEven && signCategory == ZERO)
                                {
                                    // For an even power over an interval that straddles zero, the
                                    // minimum is 0 and the maximum is the larger bound magnitude
                                    // raised to e. width returns that magnitude; e.g. [-3,2]^2
                                    // gives w = 3 and the result [0,9].
                                    Real w = width(i,
                                        IntervalSupport.ROUND_UPPER_MONOTONE);
                                    lower = ConstantReal.ZERO;
                                    upper = NumberMath.power(w, n,
                                        IntervalSupport.ROUND_UPPER_MONOTONE);
                                }
                            }
                        }

                        // lower stays null only if none of the branches above assigned it. The
                        // code then leaves this block and goes on to the real-power section.
                        if (lower != null)
                        {
                            Real mid = i.midpoint();
                            if (mid != null)
                            {
                                return Interval.fromBoundsAndMid(lower,
                                  NumberMath.power(mid, n, c),
                                  upper, c);
                            }
                            else
                            {
                                return Interval.fromBounds(lower, upper, c);
                            }
                        }
                    }
                }
            }
            catch (ConformalityError ce)
            {
                // Fall through to the general real-power case.
            }


            //-----------------  Real power  ---------------------------

            {
                // The general real-exponent case requires a non-negative base interval, on which
                // x^n is monotone in x.
                NumericValue lower, upper;
                Real mid = i.midpoint();

                // x^n is a monotonic function of x for a non-negative
                // base, so the bounds can be computed directly, swapped
                // for a negative power.

                if (NumberMath.compare(i.lowerBound(), ConstantReal.ZERO, c) < 0)
                {
                    if (n.isInteger())
                    {
                    }


                    throw new IntervalException("RealIntervalMath.powerIntervalByReal would return complex number for this range: " +
                            i.toString() + "^" + n.toString(), false);
                }

                // For n >= 0, x^n is non-decreasing on a non-negative base; e.g. [4,9]^0.5 gives
                // [2,3]. For n < 0 it is non-increasing, so the bounds swap; e.g. [4,9]^-0.5 gives
                // [1/3, 1/2].
                if (n.sign() >= 0)
                {
                    lower = NumberMath.power(i.lowerBound(), n,
                        IntervalSupport.ROUND_LOWER_MONOTONE);
                    upper = NumberMath.power(i.upperBound(), n,
                        IntervalSupport.ROUND_UPPER_MONOTONE);
                }
                else
                {
                    lower = NumberMath.power(i.upperBound(), n,
                        IntervalSupport.ROUND_LOWER_MONOTONE);
                    upper = NumberMath.power(i.lowerBound(), n,
                        IntervalSupport.ROUND_UPPER_MONOTONE);
                }

                if (mid == null)
                {
                    return Interval.fromBounds(lower, upper, c);
                }
                else
                {
                    return Interval.fromBoundsAndMid(lower,
                        NumberMath.power(mid, n, c),
                        upper, c);
                }
            }
        }

        catch(NotRealException re)
        {
            // Maps a non-real result from any step into an IntervalException that names the base
            // and the exponent.
            throw new IntervalException(
                "RealIntervalMath.power not implemented for this range:" + i.toString()
                    + "^" + n.toString(), false);
        }

    }


    /**
     *  Returns a ^ y for a real base and an interval exponent.
     */
    public static NumericValue powerRealByInterval(Real a, Interval y, MathContext c)
        throws AbstractRationalException
    {
        try
        {
            NumericValue lower, upper;


            // With a >= 1, a^y is non-decreasing in y, so the bounds map directly; e.g. 2^[1,3]
            // gives [2,8]. A base of exactly 1 also takes this branch.
            if (NumberMath.compare(a, ConstantReal.ONE, c) >= 0)
            {
                lower = NumberMath.power(a, y.lowerBound(), IntervalSupport.ROUND_LOWER_MONOTONE);
                upper = NumberMath.power(a, y.upperBound(), IntervalSupport.ROUND_UPPER_MONOTONE);
            }
            else if (NumberMath.compare(a, ConstantReal.ZERO, c) <= 0)
            {
                // A non-positive base can give complex values, which
                // would need a complex interval.

                throw new IntervalException(
                    "RealIntervalMath.powerRealByInterval would return complex number for this range: " +
                        a.toString() + "^" + y.toString(), false);
            }
            else
            {
                // With 0 < a < 1, a^y decreases as y grows, so the exponent bounds swap; e.g.
                // 0.5^[1,3] gives [0.125, 0.5].
                lower = NumberMath.power(a, y.upperBound(), IntervalSupport.ROUND_LOWER_MONOTONE);
                upper = NumberMath.power(a, y.lowerBound(), IntervalSupport.ROUND_UPPER_MONOTONE);
            }

            // The result's midpoint is the fixed base raised to the exponent interval's midpoint.
            Real mid = y.midpoint();
            if (mid != null)
            {
                return Interval.fromBoundsAndMid(lower,
                  NumberMath.power(a, mid, c),
                  upper, c);
            }
            else
            {
                return Interval.fromBounds(lower, upper, c);
            }
        }

        catch(NotRealException re)
        {
            throw new IntervalException(
                "RealIntervalMath.power not implemented for this range: " + a.toString()
                    + "^" + y.toString(), false);
       }
    }



    /**
     *  Returns the interval which results from multiplying two intervals.
     */
    public static NumericValue multiplyIntervals(Interval i1, Interval i2,
        MathContext c1) throws AbstractRationalException
    {
        // The two sign categories select one of the nine bound pairings below. Each pairing names
        // the bound products that are extreme for that sign combination.
        int      signum1       = signCategory(i1);
        int      signum2       = signCategory(i2);
        Real    operand1      = null;
        Real    operand2      = null;
        Real    operand3      = null;
        Real    operand4      = null;
        Real    lower        = null;
        Real    upper        = null;
        // Set only in the case where both intervals straddle zero. There, two candidates per bound
        // are compared instead of taking one fixed product.
        boolean alreadyComputed = false;
        Real    mid1           = i1.midpoint();
        Real    mid2           = i2.midpoint();


        //----  Choose which bounds to multiply for the lowest and the
        //      highest result, depending on the sign of each operand.
        //      lower = operand1 * operand2, upper = operand3 * operand4.

        switch (signum1)
        {
            case NEGATIVE:
                switch (signum2)
                {
                    // Both intervals negative: the smallest product comes from the two upper
                    // bounds and the largest from the two lower bounds; e.g. [-3,-1] × [-5,-2]
                    // gives [2,15].
                    case NEGATIVE:
                        operand1 = i1.upperBound();
                        operand2 = i2.upperBound();
                        operand3 = i1.lowerBound();
                        operand4 = i2.lowerBound();
                        break;

                    // The first interval is negative and the second straddles zero; e.g. [-3,-1] ×
                    // [-2,5] gives lower -3·5 = -15 and upper -3·-2 = 6.
                    case ZERO:
                        operand1 = i1.lowerBound();
                        operand2 = i2.upperBound();
                        operand3 = i1.lowerBound();
                        operand4 = i2.lowerBound();
                        break;

                    // Negative times positive: e.g. [-3,-1] × [2,5] gives lower -3·5 = -15 and
                    // upper -1·2 = -2.
                    case POSITIVE:
                        operand1 = i1.lowerBound();
                        operand2 = i2.upperBound();
                        operand3 = i1.upperBound();
                        operand4 = i2.lowerBound();
                        break;
                }

                break;


            case ZERO:
                switch (signum2)
                {
                    // The first interval straddles zero and the second is negative; e.g. [-2,4] ×
                    // [-5,-1] gives lower 4·-5 = -20 and upper -2·-5 = 10.
                    case NEGATIVE:
                        operand1 = i1.upperBound();
                        operand2 = i2.lowerBound();
                        operand3 = i1.lowerBound();
                        operand4 = i2.lowerBound();
                        break;

                    // Both intervals straddle zero, so either cross product can be the minimum and
                    // either same-side product the maximum; e.g. [-2,3] × [-4,5] gives lower
                    // min(-10,-12) = -12 and upper max(8,15) = 15.
                    case ZERO:
                        alreadyComputed = true;

                        lower = NumberMath.min(
                            NumberMath.multiply2(i1.lowerBound(), i2.upperBound(),
                                IntervalSupport.ROUND_LOWER),
                            NumberMath.multiply2(i1.upperBound(), i2.lowerBound(),
                                IntervalSupport.ROUND_LOWER),
                            c1);

                        upper = NumberMath.max(
                            NumberMath.multiply2(i1.lowerBound(), i2.lowerBound(),
                                IntervalSupport.ROUND_UPPER),
                            NumberMath.multiply2(i1.upperBound(), i2.upperBound(),
                                IntervalSupport.ROUND_UPPER),
                            c1);

                        break;

                    // The first interval straddles zero and the second is positive; e.g. [-2,4] ×
                    // [1,3] gives [-6,12].
                    case POSITIVE:
                        operand1 = i1.lowerBound();
                        operand2 = i2.upperBound();
                        operand3 = i1.upperBound();
                        operand4 = i2.upperBound();
                        break;
                }

                break;


            case POSITIVE:
                switch (signum2)
                {
                    // Positive times negative: e.g. [1,3] × [-5,-2] gives lower 3·-5 = -15 and
                    // upper 1·-2 = -2.
                    case NEGATIVE:
                        operand1 = i1.upperBound();
                        operand2 = i2.lowerBound();
                        operand3 = i1.lowerBound();
                        operand4 = i2.upperBound();
                        break;

                    // The first interval is positive and the second straddles zero; e.g. [1,3] ×
                    // [-2,4] gives [-6,12].
                    case ZERO:
                        operand1 = i1.upperBound();
                        operand2 = i2.lowerBound();
                        operand3 = i1.upperBound();
                        operand4 = i2.upperBound();
                        break;

                    // Both intervals positive: the extremes are the product of the lower bounds
                    // and the product of the upper bounds.
                    case POSITIVE:
                        operand1 = i1.lowerBound();
                        operand2 = i2.lowerBound();
                        operand3 = i1.upperBound();
                        operand4 = i2.upperBound();
                        break;

                }

                break;
        }


        if (alreadyComputed == false)
        {
            // The chosen operand pairs are multiplied with directed rounding, one product per
            // bound.
            lower = NumberMath.multiply2(operand1, operand2,
                IntervalSupport.ROUND_LOWER);
            upper = NumberMath.multiply2(operand3, operand4,
                IntervalSupport.ROUND_UPPER);
        }

        Real mid;
        if (mid1 != null && mid2 != null)
        {
          // The midpoint product uses the caller's context and is kept only when both inputs carry
          // a midpoint.
          mid = NumberMath.multiply2(mid1, mid2, c1);

          return Interval.fromBoundsAndMid(
            lower, mid, upper, c1);
        }
        else
        {
           // Without both midpoints, only the bounds are kept.

            return Interval.fromBounds(lower, upper, c1);
        }
    }


    /**
     *  Returns the value of i1^i2.
     */
    public static NumericValue powerIntervals(Interval i1, Interval i2,
        MathContext c1) throws AbstractRationalException
    {
        // The base is classed against 1, not 0: NEGATIVE means it lies at or below 1, POSITIVE
        // means it starts at or above 1, and ZERO means it straddles 1. The exponent is classed by
        // sign. Because x^y = e^(y·ln x) and ln x has the same sign class relative to 1, the bound
        // table below has the same shape as the one in multiplyIntervals.
        int       signum1       = signCategoryOfBounds(i1, c1);
        int       signum2       = signCategory(i2);
        Real     operand1      = null;
        Real     operand2      = null;
        Real     operand3      = null;
        Real     operand4      = null;
        NumericValue lowerVal      = null;
        NumericValue upperVal      = null;
        boolean  alreadyComputed = false;


        // Any negative base bound is rejected before any bound is chosen, so every power below has
        // a non-negative base.
        if (i1.lowerBound().sign() < 0)
        {
            throw new IntervalException(
                "RealIntervalMath.powerIntervals would return complex number for this range: " +
                    i1.toString() + "^" + i2.toString(), false);
        }


        //----  Choose which bounds to use for the lowest and the highest
        //      result, depending on where the base lies relative to 1
        //      and on the sign of the exponent.
        //      lower = operand1 ^ operand2, upper = operand3 ^ operand4.

        switch (signum1)
        {
            case NEGATIVE:
                switch (signum2)
                {
                    // Base at or below 1 with a negative exponent; e.g. [0.25,0.5]^[-2,-1] gives
                    // lower 0.5^-1 = 2 and upper 0.25^-2 = 16.
                    case NEGATIVE:
                        operand1 = i1.upperBound();
                        operand2 = i2.upperBound();
                        operand3 = i1.lowerBound();
                        operand4 = i2.lowerBound();
                        break;

                    case ZERO:
                        operand1 = i1.lowerBound();
                        operand2 = i2.upperBound();
                        operand3 = i1.lowerBound();
                        operand4 = i2.lowerBound();
                        break;

                    case POSITIVE:
                        operand1 = i1.lowerBound();
                        operand2 = i2.upperBound();
                        operand3 = i1.upperBound();
                        operand4 = i2.lowerBound();
                        break;
                }

                break;


            case ZERO:
                switch (signum2)
                {
                    case NEGATIVE:
                        operand1 = i1.upperBound();
                        operand2 = i2.lowerBound();
                        operand3 = i1.lowerBound();
                        operand4 = i2.lowerBound();
                        break;

                    // Base straddles 1 and exponent straddles 0, so each bound takes the smaller
                    // or larger of two candidate powers; e.g. [0.5,2]^[-1,1] gives lower
                    // min(0.5^1, 2^-1) = 0.5 and upper max(0.5^-1, 2^1) = 2.
                    case ZERO:
                        alreadyComputed = true;

                        lowerVal = NumberMath.min(
                            (Real) NumberMath.power(i1.lowerBound(), i2.upperBound(),
                                IntervalSupport.ROUND_LOWER_MONOTONE),
                            (Real) NumberMath.power(i1.upperBound(), i2.lowerBound(),
                                IntervalSupport.ROUND_LOWER_MONOTONE),
                            c1);

                        upperVal = NumberMath.max(
                            (Real) NumberMath.power(i1.lowerBound(), i2.lowerBound(),
                                IntervalSupport.ROUND_UPPER_MONOTONE),
                            (Real) NumberMath.power(i1.upperBound(), i2.upperBound(),
                                IntervalSupport.ROUND_UPPER_MONOTONE),
                            c1);

                        break;

                    case POSITIVE:
                        operand1 = i1.lowerBound();
                        operand2 = i2.upperBound();
                        operand3 = i1.upperBound();
                        operand4 = i2.upperBound();
                        break;
                }

                break;


            case POSITIVE:
                switch (signum2)
                {
                    case NEGATIVE:
                        operand1 = i1.upperBound();
                        operand2 = i2.lowerBound();
                        operand3 = i1.lowerBound();
                        operand4 = i2.upperBound();
                        break;

                    case ZERO:
                        operand1 = i1.upperBound();
                        operand2 = i2.lowerBound();
                        operand3 = i1.upperBound();
                        operand4 = i2.upperBound();
                        break;

                    // Base at or above 1 with a positive exponent: the power rises in both
                    // arguments; e.g. [2,3]^[1,2] gives [2,9].
                    case POSITIVE:
                        operand1 = i1.lowerBound();
                        operand2 = i2.lowerBound();
                        operand3 = i1.upperBound();
                        operand4 = i2.upperBound();
                        break;
                }

                break;
        }



        if (alreadyComputed == false)
        {
            // Both bounds use the monotone rounding contexts, as in the other power methods.
            lowerVal = NumberMath.power(operand1, operand2,
                IntervalSupport.ROUND_LOWER_MONOTONE);
            upperVal = NumberMath.power(operand3, operand4,
                IntervalSupport.ROUND_UPPER_MONOTONE);
        }

        Real mid1 = i1.midpoint();
        Real mid2 = i2.midpoint();

        // Only the midpoint power and the interval construction sit inside this try. A
        // NotRealException raised while computing the bounds above is not converted here.
        try
        {
            if (mid1 != null && mid2 != null)
            {
                NumericValue mid = NumberMath.power(mid1, mid2, c1);

                return Interval.fromBoundsAndMid(
                    lowerVal, mid, upperVal, c1);
            }
            else
            {
               // Without both midpoints, only the bounds are kept.

                return Interval.fromBounds(lowerVal, upperVal, c1);
            }
        }

        catch(NotRealException re)
        {
            throw new IntervalException(
                "RealIntervalMath.power threw NotRealException for this range: " +
                i1.toString() + "^" + i2.toString() + "\n " +
                    re.getMessage(),
            false);
        }
    }



    /**
     *  Returns the interval which results from adding a real to an
     *  interval.
     */
    public static NumericValue addReal(Interval i1, Real r2, MathContext c)
        throws AbstractRationalException
    {
        // Adding a constant shifts both bounds and the midpoint by the same amount; e.g. [1,2] +
        // 0.5 gives [1.5,2.5].
        Real lower = NumberMath.add2(i1.lowerBound(), r2, IntervalSupport.ROUND_LOWER);
        Real upper = NumberMath.add2(i1.upperBound(), r2, IntervalSupport.ROUND_UPPER);
        Real mid = i1.midpoint();

        if (mid == null)
          return Interval.fromBounds(lower, upper, c);
        else
          return Interval.fromBoundsAndMid(lower,
              NumberMath.add2(mid, r2, c), upper, c);
    }



    /**
     *  Returns the interval which results from multiplying an
     *  interval by a Real number.
     */
    public static NumericValue multiplyByReal(Interval i1, Real r2, MathContext c)
        throws AbstractRationalException
    {
        // Both bounds are multiplied by r2. A negative r2 would give a lower value above the
        // upper value, so the negated interval is multiplied by -r2 instead.
        if (r2.sign() < 0)
            return multiplyByReal(i1.negate(), r2.negate(), c);
        // Reached with r2 >= 0, either directly or after the single negating recursion. The bounds
        // scale in order; e.g. [1,2] × 3 gives [3,6], and r2 = 0 gives zero for both bounds.
        Real lower = NumberMath.multiply2(i1.lowerBound(), r2, IntervalSupport.ROUND_LOWER);
        Real upper = NumberMath.multiply2(i1.upperBound(), r2, IntervalSupport.ROUND_UPPER);
        Real mid = i1.midpoint();

        if (mid == null)
          return Interval.fromBounds(lower, upper, c);
        else
          return Interval.fromBoundsAndMid(lower,
              NumberMath.multiply2(mid, r2, c), upper, c);
    }


    /**
     *  Returns the absolute value of the interval
     */
    public static NumericValue abs(Interval i, MathContext c)
        throws AbstractRationalException
    {
        NumericValue returnVal;

        // Interval sign decides the absolute value. A straddling interval folds to [0, larger
        // magnitude]; e.g. [-3,2] gives [0,3]. A POSITIVE interval, which includes one starting at
        // 0, is returned unchanged.
        switch(signCategory(i))
        {
            case ZERO:
                Real mid = i.midpoint();
                Real lower = ConstantReal.ZERO;
                Real upper = NumberMath.max(
                    i.lowerBound().negate(),
                    i.upperBound(), c);

                if (mid == null)
                    returnVal = Interval.fromBounds(lower, upper, c);
                else
                    returnVal = Interval.fromBoundsAndMid(lower,
                        NumberMath.abs(mid, c),
                        upper, c);
                break;

            case POSITIVE:
                returnVal = i;
                break;

            case NEGATIVE:
                // An interval entirely at or below zero is returned negated.
                returnVal = i.negate();
                break;

            // An UNDEFINED category writes a message to standard error and returns null, so the
            // caller receives null rather than an exception.
            default:
                System.err.println("Error in RealIntervalMath.abs");
                returnVal = null;
        }

        return returnVal;
    }


    /**
     *  Returns the larger of the absolute values of the bounds,
     *  rounded with the given context.
     */
    public static Real width(Interval i, MathContext c)
    {
        // Takes the larger of the two bound magnitudes, each rounded with ROUND_UPPER before the
        // max; e.g. [-3,2] gives 3. powerByReal uses it as the extreme magnitude for an even power
        // over an interval that straddles zero.
        return NumberMath.max(
            NumberMath.abs(i.lowerBound(), IntervalSupport.ROUND_UPPER),
            NumberMath.abs(i.upperBound(), IntervalSupport.ROUND_UPPER),
                c);
    }


    /**
     *  Returns the smaller of the absolute values of the bounds,
     *  rounded down.
     */
    public static Real sumOfBounds(Interval i, MathContext c)
    {
        // Takes the smaller of the two bound magnitudes, each rounded with ROUND_LOWER; e.g.
        // [-3,2] gives 2.
        return NumberMath.min(
            NumberMath.abs(i.lowerBound(), IntervalSupport.ROUND_LOWER),
            NumberMath.abs(i.upperBound(), IntervalSupport.ROUND_LOWER),
                c);
    }


    /**
     *  Determines whether the passed interval contains zero.
     *
     *  @return  true if lowerBound <= 0 <= upperBound
     */
    private static final boolean spansZero(Interval i)
    {
        // The test is inclusive: [0,0], [-1,0] and [0,5] all count as containing zero.
        // signCategory's ZERO is stricter and needs a negative lower bound and a positive upper
        // bound.
        if (i.lowerBound().sign() > ZERO) return false;
            else if (i.upperBound().sign() >= ZERO) return true;
        return false;
    }


    /*
     *  Classifies an interval by the signs of its bounds.
     *
     *  @return  POSITIVE if the lower bound is >= 0, NEGATIVE if the upper
     *           bound is <= 0, ZERO if the interval spans zero, and
     *           UNDEFINED for any other state.
     */
    private static final int signCategory(Interval i)
    {
        // The lower bound's sign is checked first, so [0,3] and [0,0] are POSITIVE, [-2,0] is
        // NEGATIVE and only [-1,1]-style intervals are ZERO.
        switch(i.lowerBound().sign())
        {
          case -1:
            switch(i.upperBound().sign())
            {
              case -1:
              case 0:
                return NEGATIVE;

              case 1:
                return ZERO;

              default:
                return UNDEFINED;
            }

          case 0:
          case 1:
            return POSITIVE;

          default:
            break;
        }

        return UNDEFINED;
    }



    /*
     *  Same as above, but classifies the bounds relative to 1.
     */
    private static final int signCategoryOfBounds(Interval i,
        MathContext c)
    {
        // Mirrors signCategory with comparisons against 1: [0.2,0.9] is NEGATIVE, [1,4] is
        // POSITIVE and [0.5,2] is ZERO. It relies on NumberMath.compare returning exactly -1, 0 or
        // 1; any other value gives UNDEFINED.
        switch(NumberMath.compare(i.lowerBound(), ConstantReal.ONE, c))
        {
          case -1:
            switch( NumberMath.compare(i.upperBound(), ConstantReal.ONE, c))
            {
              case -1:
              case 0:
                return NEGATIVE;

              case 1:
                return ZERO;

              default:
                return UNDEFINED;
            }

          case 0:
          case 1:
            return POSITIVE;

          default:
            break;
        }

        return UNDEFINED;
    }


    /**
     *  Returns the natural log of a range.
     */
    public static NumericValue ln(Interval i, MathContext c)
        throws AbstractRationalException
    {
        NumericValue lower, upper;
        // The natural log is increasing, so each bound maps to its own log. These calls run before
        // the try, so an exception they raise is not converted to IntervalException here.
        lower = NumberMath.naturalLog(i.lowerBound(), IntervalSupport.ROUND_LOWER_MONOTONE);
        upper = NumberMath.naturalLog(i.upperBound(), IntervalSupport.ROUND_UPPER_MONOTONE);

        Real mid = i.midpoint();

        try
        {
            if (mid == null)
                return Interval.fromBounds(lower, upper, c);
            else
            {
                return Interval.fromBoundsAndMid(lower,
                  NumberMath.naturalLog(mid, c),
                  upper, c);
            }
        }

        catch(NotRealException re)
        {
            throw new IntervalException(
                "RealIntervalMath.ln:  Passed interval that produced "
                    + "non-real values: " + i.toString(), false);
        }
    }


    /**
     *  Returns the exp of a range.
     */
    public static NumericValue exp(Interval i, MathContext c)
        throws AbstractRationalException
    {
        Real lower, upper;

        // exp is increasing, so the bounds map directly; e.g. [0,1] gives [1, e]. As in ln, only
        // the midpoint and the construction are inside the try.
        lower = NumberMath.exp(i.lowerBound(), IntervalSupport.ROUND_LOWER_MONOTONE);
        upper = NumberMath.exp(i.upperBound(), IntervalSupport.ROUND_UPPER_MONOTONE);

        Real mid = i.midpoint();

        try
        {
            if (mid == null)
                return Interval.fromBounds(
                    lower,
                    upper, c);
            else
            {
                return Interval.fromBoundsAndMid(lower,
                    NumberMath.exp(mid, c),
                    upper, c);
            }
        }

        catch(NotRealException re)
        {
            throw new IntervalException(
                "RealIntervalMath.exp:  Passed interval that produced "
                    + "non-real values: " + i.toString(), false);
        }
    }


    /**
     *  Compares the values and returns -1 if x lies entirely below y,
     *  1 if x lies entirely above y, and throws an
     *  IntervalOverlapException if they overlap.
     */
    public static int compare(NumericValue x, NumericValue y, MathContext c)
	throws IntervalException, IntervalOverlapException
    {
        // Ordering is decided only when the operands do not overlap. An interval compared with an
        // interval or a Real returns -1 or 1 or throws IntervalOverlapException; any other pairing
        // throws IntervalException.
        if (x.isInterval())
        {
            if (y.isInterval())
            {
                return compareIntervals( (Interval) x, (Interval) y, c);
            }

            else if (y.isReal())
            {
                return compareIntervalToReal( (Interval) x, (Real) y, c);
            }
        }

        else if (y.isInterval())
        {
            if (x.isReal())
            {
                return compareRealToInterval( (Real) x, (Interval) y, c);
            }
        }

        throw new IntervalException(
            "RealIntervalMath.compare: Unexpected arguments to compare: " + x.toString() + ", " + y.toString(), true);
    }


    /**
     *  Helper function for compare.
     */
    public static int compareIntervalToReal(Interval i, Real r, MathContext c)
        throws IntervalOverlapException
    {
        // The comparison is strict, so touching counts as overlap: [1,2] against 2 throws, while
        // [1,2] against 3 returns -1 and against 0.5 returns 1.
        if ( 0 > NumberMath.compare(i.upperBound(), r, c) )
            return -1;
        else
        {
            if ( 0 < NumberMath.compare(i.lowerBound(), r, c) )
                return 1;
            else
            {
                throw new IntervalOverlapException(i, r);
            }
        }
    }

    /**
     *  Helper function for compare.
     */
    public static int compareRealToInterval(Real r, Interval i, MathContext c)
        throws IntervalOverlapException
    {

        // Returns -1 only when r is strictly below the lower bound and 1 only when it is strictly
        // above the upper bound; e.g. 0 against [1,2] gives -1.
        if ( 0 > NumberMath.compare(r, i.lowerBound(), c) )
            return -1;
        else
        {
            if ( 0 < NumberMath.compare(r, i.upperBound(), c) )
                return 1;
            else
            {
                throw new IntervalOverlapException(r, i);
            }
        }
    }


    /**
     *  Helper function for compare.
     */
    public static int compareIntervals(Interval i1, Interval i2, MathContext c)
        throws IntervalOverlapException
    {

        // [1,2] against [3,4] gives -1, but [1,3] against [3,4] throws because the shared point 3
        // makes the intervals overlap.
        if ( 0 > NumberMath.compare(i1.upperBound(), i2.lowerBound(), c) )
            return -1;
        else
        {
            if ( 0 < NumberMath.compare(i1.lowerBound(), i2.upperBound(), c) )
                return 1;
            else
            {
                throw new IntervalOverlapException(i1, i2);
            }
        }

    }


    /**
     *  Determines a bound for the sine function of this interval.
     *  The bounds that are not at an extremum are computed with
     *  Java's Math.sin.
     */
    public static NumericValue sinRange(Interval i, MathContext c)
        throws AbstractRationalException
    {
        Real lower = i.lowerBound();
        Real upper = i.upperBound();

        Real minFound = null;
        Real maxFound = null;

        // An interval wider than 2π covers a full period, so the result is [-1,1] with no further
        // analysis.
        if (NumberMath.compare(NumberMath.subtract3(upper, lower, c),
          TWO_PI, c) > 0)
        {
            minFound = ConstantReal.MINUS_ONE;
            maxFound = ConstantReal.ONE;
        }
        else
        {
            // Each bound's quadrant index is floor(x / (π/2)); e.g. 4.0 / 1.5708 ≈ 2.55 gives
            // quadrant 2.
            int lowerQuadrant = quadrant(lower, HALF_PI, c);
            int upperQuadrant = quadrant(upper, HALF_PI, c);

            // Convert quadrants to a range of 0-3 and add 4 to
            // upper if necessary to ascend in numerical order.

            int lowerQ = lowerQuadrant % 4;
            // Java's % keeps the sign of the dividend, so a negative index is shifted into 0..3;
            // e.g. x = -1 gives floor(-0.64) = -1, then -1 % 4 = -1, then 3.
            if (lowerQ < 0) lowerQ += 4;
            int upperQ = upperQuadrant % 4;
            if (upperQ < 0) upperQ += 4;
            // When the bounds lie in different quadrants and the upper index does not exceed the
            // lower one, the upper bound has wrapped past a full turn, so 4 is added. For example,
            // 5.0 (quadrant 3) to 7.0 (quadrant 4, normalised to 0) becomes lowerQ 3 and upperQ 4.
            if (lowerQuadrant != upperQuadrant &&
              lowerQ >= upperQ) upperQ += 4;

            // Sine reaches 1 at the boundary between quadrants 0 and 1, or between 4 and 5 after
            // wrapping; e.g. [1.0,2.0] has quadrants 0 and 1, so π/2 lies inside and the maximum
            // is 1.
            if ((lowerQ == 0 && upperQ >= 1) ||
              (lowerQ >= 1 && upperQ >= 5))
                maxFound = ConstantReal.ONE;

            // Sine reaches -1 at the boundary between quadrants 2 and 3, or between 6 and 7 after
            // wrapping; e.g. [4.0,5.0] has quadrants 2 and 3 and contains 3π/2 ≈ 4.712, so the
            // minimum is -1.
            if ((lowerQ <= 2 && upperQ >= 3) ||
              (lowerQ <= 6 && upperQ >= 7))
                minFound = ConstantReal.MINUS_ONE;


            // When no extremum is forced, the bounds come from the sine of each end, computed in
            // double with Math.sin; e.g. [5.0,7.0] gives about -0.959 and 0.657.
            double lowerD = lower.toDouble();
            double upperD = upper.toDouble();

            lowerD = Math.sin(lowerD);
            upperD = Math.sin(upperD);

            double min = Math.min(lowerD, upperD);
            double max = Math.max(lowerD, upperD);

            // If no extremum lies in the interval, use the values
            // computed at the bounds.

            if (minFound == null)
            {
                // Multiplying by ONE under the ROUND_LOWER or ROUND_UPPER context turns the double
                // result into a Real with the bound's directed rounding.
                minFound = NumberMath.multiply2(ConstantReal.ONE,
                    new DoubleReal(min), IntervalSupport.ROUND_LOWER);
            }

            if (maxFound == null)
            {
                maxFound = NumberMath.multiply2(ConstantReal.ONE,
                    new DoubleReal(max), IntervalSupport.ROUND_UPPER);
            }
        }

        // The midpoint is computed with NumberMath.sin and the caller's context, unlike the
        // bounds.
        Real mid = i.midpoint();
        if (mid != null)
        {
            return Interval.fromBoundsAndMid(
                minFound, NumberMath.sin(mid, c), maxFound, c);
        }
        else
        {
            return Interval.fromBounds(minFound, maxFound, c);
        }
    }


    /**
     *  Determines the bound for the cosine function of this interval.
     */
    public static NumericValue cosRange(Interval i, MathContext c)
        throws AbstractRationalException
    {
        Real lower = i.lowerBound();
        Real upper = i.upperBound();
        Real minFound = null;
        Real maxFound = null;

        // As in sinRange, a width above 2π gives [-1,1] at once.
        if (NumberMath.compare(NumberMath.subtract3(upper, lower, c),
            TWO_PI, c) > 0)
        {
            minFound = ConstantReal.MINUS_ONE;
            maxFound = ConstantReal.ONE;
        }
        else
        {
            int lowerQuadrant = quadrant(lower, HALF_PI, c);
            int upperQuadrant = quadrant(upper, HALF_PI, c);

            // Convert quadrants to a range of 0-3 and add 4 to
            // upper if necessary to ascend in numerical order.

            int lowerQ = lowerQuadrant % 4;
            if (lowerQ < 0) lowerQ += 4;
            int upperQ = upperQuadrant % 4;
            if (upperQ < 0) upperQ += 4;
            if (lowerQuadrant != upperQuadrant &&
                lowerQ >= upperQ) upperQ += 4;

            // Cosine reaches 1 at multiples of 2π, the boundary into quadrant 4 after wrapping; an
            // upper index of 4 or more means such a point lies inside.
            if ( upperQ >= 4 ) maxFound = ConstantReal.ONE;

            // Cosine reaches -1 at π, the boundary between quadrants 1 and 2, or one turn later
            // between 5 and 6; e.g. [3.0,3.5] has quadrants 1 and 2 and contains π, so the minimum
            // is -1.
            if ((lowerQ <= 1 && upperQ >= 2)
              || (lowerQ >= 2 && upperQ >= 6))
                minFound = ConstantReal.MINUS_ONE;


            Real min, max;

            // If no extremum lies in the interval, use the values
            // computed at the bounds.

            min = NumberMath.cos(lower, c);
            // Unlike sinRange, the end values are computed with NumberMath.cos in the caller's
            // context, and min or max then fills any bound not already fixed by an extremum.
            max = NumberMath.cos(upper, c);

          if (maxFound == null)
            maxFound = NumberMath.max(min, max, c);

          if (minFound == null)
            minFound = NumberMath.min(min, max, c);
        }

        Real mid = i.midpoint();
        if (mid != null)
        {
            return Interval.fromBoundsAndMid(
                minFound, NumberMath.cos(mid, c), maxFound, c);
        }
        else
        {
            return Interval.fromBounds(minFound, maxFound, c);
        }
    }


    /**
     *  Determines the bound for the tangent function of this interval.
     */
    public static NumericValue tanRange(Interval i, MathContext c)
        throws AbstractRationalException
    {
        // The sine and cosine enclosures are computed separately and then divided, so the quotient
        // follows divide's rules, including its reciprocal step for the cosine range.
        return divide(sinRange(i, c), cosRange(i, c), c);
    }


    /**
     *  Determines the bound for a monotone decreasing function of this
     *  interval.
     */
    public static NumericValue coshRange(Interval i, MathContext c)
        throws AbstractRationalException
    {
        // The lower bound comes from cosh of the upper bound and the upper bound from cosh of the
        // lower bound; e.g. [-3,-1] gives about [cosh(-1), cosh(-3)] = [1.54, 10.07]. The midpoint
        // uses the caller's context.
        if (i.midpoint() == null)
        {
            return Interval.fromBounds(
                NumberMath.cosh(i.upperBound(), IntervalSupport.ROUND_LOWER_MONOTONE),
                NumberMath.cosh(i.lowerBound(), IntervalSupport.ROUND_UPPER_MONOTONE), c);
        }
        else
        {
            return Interval.fromBoundsAndMid(
                NumberMath.cosh(i.upperBound(), IntervalSupport.ROUND_LOWER_MONOTONE),
                NumberMath.cosh(i.midpoint(), c),
                NumberMath.cosh(i.lowerBound(), IntervalSupport.ROUND_UPPER_MONOTONE), c);
        }
    }


    /**
     *  Determines the bound for a monotone increasing function of this
     *  interval.
     */
    public static NumericValue sinhRange(Interval i, MathContext c)
        throws AbstractRationalException
    {
        // sinh is increasing, so each bound maps to itself; e.g. [-1,1] gives about [-1.175,
        // 1.175].
        if (i.midpoint() == null)
        {
            return Interval.fromBounds(
                NumberMath.sinh(i.lowerBound(), IntervalSupport.ROUND_LOWER_MONOTONE),
                NumberMath.sinh(i.upperBound(), IntervalSupport.ROUND_UPPER_MONOTONE), c);
        }
        else
        {
            return Interval.fromBoundsAndMid(
                NumberMath.sinh(i.lowerBound(), IntervalSupport.ROUND_LOWER_MONOTONE),
                NumberMath.sinh(i.midpoint(), c),
                NumberMath.sinh(i.upperBound(), IntervalSupport.ROUND_UPPER_MONOTONE), c);
        }
    }


    /**
     *  Determines the bound for a monotone increasing function of this
     *  interval.
     */
    public static NumericValue tanhRange(Interval i, MathContext c)
        throws AbstractRationalException
    {
        // tanh is increasing, so the bounds map directly, as in sinhRange.
        if (i.midpoint() == null)
        {
            return Interval.fromBounds(
                NumberMath.tanh(i.lowerBound(), IntervalSupport.ROUND_LOWER_MONOTONE),
                NumberMath.tanh(i.upperBound(), IntervalSupport.ROUND_UPPER_MONOTONE), c);
        }
        else
        {
            return Interval.fromBoundsAndMid(
                NumberMath.tanh(i.lowerBound(), IntervalSupport.ROUND_LOWER_MONOTONE),
                NumberMath.tanh(i.midpoint(), c),
                NumberMath.tanh(i.upperBound(), IntervalSupport.ROUND_UPPER_MONOTONE), c);
        }
    }


    /**
     *  Determines the bound for the arcsine of this interval. arcsin is
     *  increasing on [-1, 1]; an interval reaching outside that range would
     *  give complex values.
     */
    public static NumericValue arcsin(Interval i, MathContext c)
        throws AbstractRationalException
    {
        // The range check runs first, so no bound is evaluated outside [-1,1]. A missing midpoint
        // is passed to fromBoundsAndMid as null rather than taking a separate fromBounds path;
        // e.g. [-1,0.5] gives [-π/2, π/6].
        checkInUnitRange(i, "arcsin");
        return Interval.fromBoundsAndMid(
            NumberMath.asin(i.lowerBound(), IntervalSupport.ROUND_LOWER_MONOTONE),
            i.midpoint() == null ? null : NumberMath.asin(i.midpoint(), c),
            NumberMath.asin(i.upperBound(), IntervalSupport.ROUND_UPPER_MONOTONE), c);
    }


    /**
     *  Determines the bound for the arccosine of this interval. arccos is
     *  decreasing on [-1, 1], so the bounds swap.
     */
    public static NumericValue arccos(Interval i, MathContext c)
        throws AbstractRationalException
    {
        // The bounds swap because arccos decreases; e.g. [0,1] gives lower acos(1) = 0 and upper
        // acos(0) = π/2.
        checkInUnitRange(i, "arccos");
        return Interval.fromBoundsAndMid(
            NumberMath.acos(i.upperBound(), IntervalSupport.ROUND_LOWER_MONOTONE),
            i.midpoint() == null ? null : NumberMath.acos(i.midpoint(), c),
            NumberMath.acos(i.lowerBound(), IntervalSupport.ROUND_UPPER_MONOTONE), c);
    }


    /**
     *  Throws an IntervalException unless the interval lies within [-1, 1].
     */
    private static void checkInUnitRange(Interval i, String name)
        throws IntervalException
    {
        // Uses the two-argument NumberMath.compare with no context. Bounds equal to -1 or 1 pass,
        // so [-1,1] is accepted.
        if (NumberMath.compare(i.lowerBound(), ConstantReal.MINUS_ONE) < 0 ||
            NumberMath.compare(i.upperBound(), ConstantReal.ONE) > 0)
        {
            throw new IntervalException("RealIntervalMath." + name +
                " would return complex number for this range: " + i.toString(), false);
        }
    }


    /**
     *  Determines the bound for the arctangent of this interval. arctan is
     *  increasing everywhere, so the bounds map directly.
     */
    public static NumericValue arctan(Interval i, MathContext c)
        throws AbstractRationalException
    {
        // No range check is needed because arctan is defined on every real; e.g. [-1,1] gives
        // [-π/4, π/4].
        return Interval.fromBoundsAndMid(
            NumberMath.atan(i.lowerBound(), IntervalSupport.ROUND_LOWER_MONOTONE),
            i.midpoint() == null ? null : NumberMath.atan(i.midpoint(), c),
            NumberMath.atan(i.upperBound(), IntervalSupport.ROUND_UPPER_MONOTONE), c);
    }


    /**
     *  The sinc function is not implemented for intervals.
     */
    public static NumericValue sinc(Interval i, MathContext c)
        throws AbstractRationalException
    {
        // Every call throws, whatever the interval.
        throw new IntervalException(
            "sinc not implemented for interval arguments.", false);
    }


    /**
     *  Determines the bound for the floor function of this interval.
     */
    public static NumericValue floor(Interval i, MathContext c)
        throws AbstractRationalException
    {
        // floor never decreases, so flooring each bound gives an enclosure; e.g. [1.2,3.7] gives
        // [1,3]. The braced block after the if acts as an else because the if branch returns.
        Real mid = i.midpoint();

        if (mid == null)
        {
            return Interval.fromBounds(
                    NumberMath.floor(i.lowerBound(), c),
                    NumberMath.floor(i.upperBound(), c),
                c);
        }
        {
            return Interval.fromBoundsAndMid(
                    NumberMath.floor(i.lowerBound(), c),
                    NumberMath.floor(mid, c),
                    NumberMath.floor(i.upperBound(), c),
                c);
        }
    }


    /**
     *  Applies NumberMath.ceil to the bounds and midpoint of this interval.
     */
    public static NumericValue ceil(Interval i, MathContext c)
        throws AbstractRationalException
    {
        // Same structure as floor; e.g. [1.2,3.7] gives [2,4].
        Real mid = i.midpoint();

        if (mid == null)
        {
            return Interval.fromBounds(
                    NumberMath.ceil(i.lowerBound(), c),
                    NumberMath.ceil(i.upperBound(), c),
                c);
        }
        {
            return Interval.fromBoundsAndMid(
                    NumberMath.ceil(i.lowerBound(), c),
                    NumberMath.ceil(mid, c),
                    NumberMath.ceil(i.upperBound(), c),
                c);
        }
    }


    /**
     *  Determines the bound for the round function of this interval.
     */
    public static NumericValue round(Interval i, MathContext c)
        throws AbstractRationalException
    {
        // Rounds each bound and the midpoint separately with the caller's context, with the same
        // if-then-block shape as floor.
        Real mid = i.midpoint();

        if (mid == null)
        {
            return Interval.fromBounds(
                    NumberMath.round(i.lowerBound(), c),
                    NumberMath.round(i.upperBound(), c),
                c);
        }
        {
            return Interval.fromBoundsAndMid(
                    NumberMath.round(i.lowerBound(), c),
                    NumberMath.round(mid, c),
                    NumberMath.round(i.upperBound(), c),
                c);
        }
    }


    /**
     *  Determines the bound for truncation toward zero of this interval.
     *  Truncation does not decrease, so it applies to each bound.
     */
    public static NumericValue truncate(Interval i, MathContext c)
        throws AbstractRationalException
    {
        // Truncation moves each value toward zero; e.g. [-1.7,2.3] gives [-1,2]. A missing
        // midpoint is passed on as null.
        Real mid = i.midpoint();
        return Interval.fromBoundsAndMid(
                NumberMath.truncate(i.lowerBound(), c),
                mid == null ? null : NumberMath.truncate(mid, c),
                NumberMath.truncate(i.upperBound(), c),
            c);
    }


    /**
     * Returns floor(i / j) as an integer.
     */
    private static int quadrant(Real i, Real j, MathContext c)
        throws AbstractRationalException
    {
        // Computes floor(i / j) with the caller's context and converts it to int only when the
        // result is long-valued. sinRange and cosRange use it with j = π/2, and modByReal uses it
        // with the modulus as j.
        NumericValue result = NumberMath.floor( NumberMath.divide2(i, j, c), c);
        if ( result.isLongValued() )
            return ((ConstantReal)result).intValue();
        else
        {
            throw new IntervalException("Unexpected return value from RealIntervalMath.getQuadrant: " + result, true);
        }
    }


    /**
     *  Returns a mod b.  Only an interval mod a real is supported.
     */
    public static NumericValue mod(NumericValue a, NumericValue b, MathContext c)
        throws AbstractRationalException
    {
        // Only an Interval left operand with a Real modulus is handled; every other pairing
        // throws.
        if (a.isInterval())
        {
            Interval i = (Interval) a;

            if (b.isReal())
            {
                Real r = (Real) b;
                return modByReal(i, r, c);
            }
        }

        throw new IntervalException("mod is not defined for this combination of types: " + a + " mod " + b, false);
    }


    /**
     *  Returns an interval mod a Real value.
     */
    public static NumericValue modByReal(Interval i, Real mod, MathContext c)
        throws AbstractRationalException
    {
        Real lower = null, upper = null;

        // quadrant here returns floor(x / mod), the multiple of the modulus each bound lies in.
        int lowerQuadrant = quadrant(i.lowerBound(), mod, c);
        int upperQuadrant = quadrant(i.upperBound(), mod, c);

        // Bounds in different periods mean the interval crosses a wrap point, so the result covers
        // the whole range [0, mod]; e.g. [3,7] mod 5 has floors 0 and 1 and gives [0,5].
        if (lowerQuadrant != upperQuadrant)
        {
            // If the interval spans a modulo boundary, the result
            // covers the whole range from 0 to mod.

            lower = ConstantReal.ZERO;
            upper = mod;
        }
        else
        {
            // Within one period, x mod m increases with x, so each bound is reduced on its own;
            // e.g. [6,8] mod 5 gives [1,3].
            lower = NumberMath.modulo(i.lowerBound(), mod, IntervalSupport.ROUND_LOWER);
            upper = NumberMath.modulo(i.upperBound(), mod, IntervalSupport.ROUND_UPPER);
        }

        Real midpoint = i.midpoint();

        if (midpoint == null)
        {
            return Interval.fromBounds(lower, upper, c);
        }
        else
        {
            return Interval.fromBoundsAndMid(lower, NumberMath.modulo(midpoint, mod, c), upper, c);
        }
    }


    /**
     *  Returns arctan[x, y] where at least one argument is an interval.
     */
    public static NumericValue arctan2(NumericValue x, NumericValue y, MathContext c)
        throws AbstractRationalException
    {
        // Routes by argument types: interval x with real y, interval with interval, and real x
        // with interval y. Two Reals and non-real values throw.
        if (x.isInterval())
        {
            if (y.isReal())
            {
                return arctan2IntervalByReal( (Interval) x, (Real) y, c);
            }

            if (y.isInterval())
            {
                return arctan2Intervals( (Interval) x, (Interval) y, c);
            }
        }
        else if (x.isReal() && y.isInterval())
        {
            return arctan2RealByInterval( (Real) x, (Interval) y, c);
        }


        throw new IntervalException("RealIntervalMath: arctan[x,y] not yet implemented "
            + "for this combination of arguments: " + x + ", " + y, false);
    }


    /**
     *  Returns an Interval representing the arctangent.
     */
    public static NumericValue arctan2IntervalByReal(Interval x, Real y, MathContext c)
        throws AbstractRationalException
    {
        // The switch is on y's sign, using the category constants POSITIVE = 1 and raw values 0
        // and -1.
        int midsignum = y.sign();
        Real midpoint = x.midpoint();

        switch(midsignum)
        {
            // For y > 0 the angle increases with x, so x's lower and upper bounds give the lower
            // and upper angles. These results are built with Interval.construct and
            // constructWithMid, which take no context.
            case POSITIVE:
                if (midpoint == null)
                {
                    return Interval.construct(
                        NumberMath.atan2(x.lowerBound(), y, IntervalSupport.ROUND_LOWER_MONOTONE),
                        NumberMath.atan2(x.upperBound(), y, IntervalSupport.ROUND_UPPER_MONOTONE));
                }
                else
                {
                    return Interval.constructWithMid(
                        NumberMath.atan2(x.lowerBound(), y, IntervalSupport.ROUND_LOWER_MONOTONE),
                        NumberMath.atan2(midpoint, y, c),
                        NumberMath.atan2(x.upperBound(), y, IntervalSupport.ROUND_UPPER_MONOTONE));
                }

            // When y is 0, x touching or containing 0 hits the undefined point. Otherwise the
            // result is a single Real, π/2 for positive x and -π/2 for negative x, not an
            // interval.
            case 0:
                if (x.lowerBound().sign() <= ZERO && x.upperBound().sign() >= ZERO)
                {
                    throw new IntervalException("RealIntervalMath:  arctan[x,y] " +
                            "passed x=" + x + ", y=" + y + " which contains a discontinuity at x=0.", false);

                }
                else if (x.lowerBound().sign() > 0)
                    return HALF_PI;
                else
                    return NEG_HALF_PI;

            // For y < 0 with x strictly straddling zero, the angle crosses ±π. The code builds a
            // continuous range on one side of that jump by shifting one end by 2π, and the
            // comparison of -x1 with x2 picks the side.
            case -1:
                if (signCategory(x) == ZERO)
                {
                    Real x1 = x.lowerBound();
                    Real nx1 = x1.negate();
                    Real x2 = x.upperBound();

                    int nx1CompareToX2 = NumberMath.compare(nx1, x2, c);

                    Real lower = NumberMath.atan2(x2, y, IntervalSupport.ROUND_LOWER_MONOTONE);
                    Real upper;

                  // Using the usual atan2 values, x = [-2,1], y = -1 gives -x1 = 2 > 1. The lower
                  // bound atan2(1,-1) ≈ 2.356 becomes 2.356 - 2π ≈ -3.927, and the upper bound is
                  // atan2(-2,-1) ≈ -2.034.
                  if (nx1CompareToX2 > 0)
                    lower = NumberMath.subtract3(lower, TWO_PI, IntervalSupport.ROUND_LOWER_MONOTONE);

                  // With -x1 equal to x2, e.g. x = [-1,1] and y = -1, the upper bound is 2π -
                  // lower ≈ 2π - 2.356 ≈ 3.927.
                  if (nx1CompareToX2 == 0)
                        upper = NumberMath.subtract3(TWO_PI, lower, IntervalSupport.ROUND_UPPER_MONOTONE);
                    else
                    {
                        upper = NumberMath.atan2(x1, y, IntervalSupport.ROUND_UPPER_MONOTONE);
                        // With -x1 smaller than x2, e.g. x = [-1,2] and y = -1, the upper bound
                        // atan2(-1,-1) ≈ -2.356 is raised by 2π to about 3.927, above the lower
                        // bound atan2(2,-1) ≈ 2.034.
                        if (nx1CompareToX2 == -1)
                            upper = NumberMath.add2(upper, TWO_PI, IntervalSupport.ROUND_UPPER_MONOTONE);
                    }

                  if (midpoint == null)
                    {
                        return Interval.fromBounds(lower, upper, c);
                    }
                    else
                    {
                        Real mid = NumberMath.atan2(midpoint, y, c);

                        // The midpoint angle comes back in the principal range, so it is moved by
                        // 2π onto the same side of the jump as the bounds whenever it falls
                        // outside them.
                        if (nx1CompareToX2 <= 0)
                        {
                            if (NumberMath.compare(mid, lower) < 0)
                              mid = NumberMath.add2(mid, TWO_PI, c);
                        }
                        else
                        {
                            if (NumberMath.compare(mid, upper) > 0)
                              mid = NumberMath.subtract3(mid, TWO_PI, c);
                        }

                        return Interval.fromBoundsAndMid(lower, mid, upper, c);
                    }
                }
                else
                {
                    // For y < 0 with x on one side of zero, the angle decreases as x increases, so
                    // x's upper bound gives the lower angle. When x ends exactly at 0 the lower
                    // bound is fixed at -π, keeping the range on the negative side; e.g. x =
                    // [-2,0] gives [-π, atan2(-2,-1)].
                    if (midpoint == null)
                    {
                        return Interval.construct(
                            x.upperBound().sign() == 0 ? NEG_PI : NumberMath.atan2(x.upperBound(), y, IntervalSupport.ROUND_LOWER_MONOTONE),
                            NumberMath.atan2(x.lowerBound(), y, IntervalSupport.ROUND_UPPER_MONOTONE));
                    }
                    else
                    {
                        return Interval.constructWithMid(
                            x.upperBound().sign() == 0 ? NEG_PI : NumberMath.atan2(x.upperBound(), y, IntervalSupport.ROUND_LOWER_MONOTONE),
                            NumberMath.atan2(midpoint, y, c),
                            NumberMath.atan2(x.lowerBound(), y, IntervalSupport.ROUND_UPPER_MONOTONE));
                    }
                }

        }

        // Reached only when y.sign() returns none of -1, 0 or 1.
        throw new IntervalException("RealIntervalMath: arctan[x,y] not yet implemented "
            + "for this combination of arguments: " + x + ", " + y, true);
    }


    /**
     *  Returns an Interval representing the arctangent.
     */
    public static NumericValue arctan2RealByInterval(Real x, Interval y, MathContext c)
        throws AbstractRationalException
    {
        // The switch is on x's sign, and each case returns.
        int midsignum = x.sign();
        Real midpoint = y.midpoint();

        switch(midsignum)
        {
            // For x > 0 the angle falls as y grows, so y's upper bound gives the lower angle; e.g.
            // x = 1, y = [1,2] gives about [0.464, 0.785].
            case POSITIVE:
                if (midpoint == null)
                {
                    return Interval.construct(
                        NumberMath.atan2(x, y.upperBound(), IntervalSupport.ROUND_LOWER_MONOTONE),
                        NumberMath.atan2(x, y.lowerBound(), IntervalSupport.ROUND_UPPER_MONOTONE));
                }
                else
                {
                    return Interval.constructWithMid(
                        NumberMath.atan2(x, y.upperBound(), IntervalSupport.ROUND_LOWER_MONOTONE),
                        NumberMath.atan2(x, midpoint, c),
                        NumberMath.atan2(x, y.lowerBound(), IntervalSupport.ROUND_UPPER_MONOTONE));
                }
            // When x is 0, y touching or containing 0 throws. Otherwise a single Real is returned:
            // 0 for positive y and π for negative y.
            case ZERO:
                if (y.lowerBound().sign() <= ZERO && y.upperBound().sign() >= ZERO)
                {
                    throw new IntervalException("RealIntervalMath:  arctan[x,y] " +
                            "passed x=" + x + ", y=" + y + " which contains a discontinuity at [0,0].", false);

                }
                else if (y.lowerBound().sign() > 0)
                    return ConstantReal.ZERO;
                else
                    return PI;

            // For x < 0 the angle rises with y, so y's bounds map directly; e.g. x = -1, y = [1,2]
            // gives about [-0.785, -0.464].
            case -1:
                if (midpoint == null)
                {
                    return Interval.construct(
                        NumberMath.atan2(x, y.lowerBound(), IntervalSupport.ROUND_LOWER_MONOTONE),
                        NumberMath.atan2(x, y.upperBound(), IntervalSupport.ROUND_UPPER_MONOTONE));
                }
                else
                {
                    return Interval.constructWithMid(
                        NumberMath.atan2(x, y.lowerBound(), IntervalSupport.ROUND_LOWER_MONOTONE),
                        NumberMath.atan2(x, midpoint, c),
                        NumberMath.atan2(x, y.upperBound(), IntervalSupport.ROUND_UPPER_MONOTONE));
                }
        }

        throw new IntervalException("RealIntervalMath: arctan[x,y] not yet implemented "
            + "for this combination of arguments: " + x + ", " + y, true);
    }


    /**
     *  Returns an Interval given an atan with both sides being intervals.
     */
    public static NumericValue arctan2Intervals(Interval x, Interval y, MathContext c1)
        throws AbstractRationalException
    {
        // Both tests are inclusive, so two intervals that each touch zero are rejected as
        // containing the undefined origin.
        boolean xSpansZero = spansZero(x);
        boolean ySpansZero = spansZero(y);

        if ( xSpansZero && ySpansZero )
        {
            throw new IntervalException("RealIntervalMath:  arctan[x,y] " +
                    "passed x=" + x + ", y=" + y + " which contains a discontinuity at [0,0].", false);
        }

        // The strict categories choose the corner points. Since a ZERO category implies spansZero,
        // the pair ZERO,ZERO was already rejected above and has no case below.
        int signum1       = signCategory(x);
        int signum2       = signCategory(y);
        Real upper        = null;
        Real lower        = null;
        Real x1           = x.lowerBound();
        Real x2           = x.upperBound();
        Real y1           = y.lowerBound();
        Real y2           = y.upperBound();
        Real xmid    = x.midpoint();
        Real ymid    = y.midpoint();
        Real mid         = null;

        // The midpoint angle is formed only when both inputs carry one. The ZERO,NEGATIVE case may
        // shift it by 2π.
        if (xmid != null && ymid != null)
        {
            mid  = NumberMath.atan2(xmid, ymid, c1);
        }

        switch (signum1)
        {
            case NEGATIVE:
                switch (signum2)
                {
                    case NEGATIVE:
                        lower  = NumberMath.atan2(x2, y1, IntervalSupport.ROUND_LOWER_MONOTONE);
                        upper  = NumberMath.atan2(x1, y2, IntervalSupport.ROUND_UPPER_MONOTONE);

                        // An x of category NEGATIVE can still end at 0. The angle there lies at
                        // the ±π jump, and forcing -π keeps the range on the negative side.
                        if (xSpansZero)
                            lower  = NEG_PI;

                        break;

                    case ZERO:
                        // x negative and y straddling zero; e.g. x = [-2,-1], y = [-1,1] gives
                        // about [atan2(-1,-1), atan2(-1,1)] = [-2.356, -0.785].
                        lower  = NumberMath.atan2(x2, y1, IntervalSupport.ROUND_LOWER_MONOTONE);
                        upper  = NumberMath.atan2(x2, y2, IntervalSupport.ROUND_UPPER_MONOTONE);

                        break;

                    case POSITIVE:
                        lower = NumberMath.atan2(x1, y1, IntervalSupport.ROUND_LOWER_MONOTONE);
                        upper = NumberMath.atan2(x2, y2, IntervalSupport.ROUND_UPPER_MONOTONE);

                        break;
                }

                break;


            case ZERO:
                switch (signum2)
                {
                    case NEGATIVE:
                        {
                            // x straddles zero and y is negative, so the range crosses ±π. The -x1
                            // against x2 comparison and the 2π shifts follow
                            // arctan2IntervalByReal, with y's upper bound used for both corners.
                            int re1CompareToI = NumberMath.compare(x1.negate(), x2, c1);

                            lower = NumberMath.atan2(x2, y2, IntervalSupport.ROUND_LOWER_MONOTONE);

                            if (re1CompareToI > 0)
                              lower = NumberMath.subtract3(lower, TWO_PI, IntervalSupport.ROUND_LOWER_MONOTONE);

                            if (re1CompareToI == 0)
                                upper = NumberMath.subtract3(TWO_PI, lower, IntervalSupport.ROUND_UPPER_MONOTONE);
                            else
                            {
                                upper = NumberMath.atan2(x1, y2, IntervalSupport.ROUND_UPPER_MONOTONE);
                                if (re1CompareToI == -1)
                                  upper = NumberMath.add2(upper, TWO_PI, IntervalSupport.ROUND_UPPER_MONOTONE);
                            }

                            if (mid != null)
                            {
                                if (re1CompareToI <= 0)
                                {
                                    if (NumberMath.compare(mid, lower) < 0)
                                      mid = NumberMath.add2(mid, TWO_PI, c1);
                                }
                                else if (NumberMath.compare(mid, upper) > 0)
                                  mid = NumberMath.subtract3(mid, TWO_PI, c1);
                            }

                            break;
                        }

                    case POSITIVE:
                        // x straddles zero and y is positive, so the smallest y gives the widest
                        // angles; e.g. x = [-1,1], y = [1,2] gives about [-0.785, 0.785].
                        lower = NumberMath.atan2(x1, y1, IntervalSupport.ROUND_LOWER_MONOTONE);
                        upper = NumberMath.atan2(x2, y1, IntervalSupport.ROUND_UPPER_MONOTONE);
                        break;
                }

                break;


            case POSITIVE:
                switch (signum2)
                {
                    case NEGATIVE:
                        lower  = NumberMath.atan2(x2, y2, IntervalSupport.ROUND_LOWER_MONOTONE);
                        upper  = NumberMath.atan2(x1, y1, IntervalSupport.ROUND_UPPER_MONOTONE);
                        // An x of category POSITIVE may start at 0, which spansZero counts. The
                        // upper angle is then fixed at π, the end of the positive side.
                        if (xSpansZero)
                            upper = PI;
                        break;

                    case ZERO:
                        // x positive and y straddling zero; e.g. x = [1,2], y = [-1,1] gives about
                        // [atan2(1,1), atan2(1,-1)] = [0.785, 2.356].
                        lower  = NumberMath.atan2(x1, y2, IntervalSupport.ROUND_LOWER_MONOTONE);
                        upper  = NumberMath.atan2(x1, y1, IntervalSupport.ROUND_UPPER_MONOTONE);
                        break;

                    case POSITIVE:
                        lower = NumberMath.atan2(x1, y2, IntervalSupport.ROUND_LOWER_MONOTONE);
                        upper = NumberMath.atan2(x2, y1, IntervalSupport.ROUND_UPPER_MONOTONE);

                        break;

                }

                break;
        }


        // A bound stays null when no case matched the category pair, for example when either
        // category is UNDEFINED.
        if (lower == null || upper == null)
        {
            throw new IntervalException("RealIntervalMath:  arctan[x,y] not " +
                "implemented correctly for x=" + x + ", y=" + y, true);
        }

        if (mid == null)
        {
            return Interval.fromBounds(lower, upper, c1);
        }
        else
        {
            return Interval.fromBoundsAndMid(lower, mid, upper, c1);
        }
    }


    /**
     *  Returns the intersection of the interval and the other value.
     *  Throws an IntervalException if the intersection would be empty.
     */
    public static NumericValue intersection(Interval i, NumericValue other, MathContext c1)
        throws IntervalException, AbstractRationalException
    {
        // An interval argument gives an interval intersection. A contained Real is returned as the
        // Real itself. A Real outside the interval, or any other value, throws because no empty
        // interval exists.
        if (other.isInterval())
        {
            return intersectIntervals(i, (Interval) other, c1);
        }

        if (other.isReal() && containsReal(i, (Real)other, c1))
            return other;

        throw new IntervalException("RealIntervalMath.intersection:  Interval " + i + " does not contain " + other + " but empty interval is not implemented.", false);
    }


    /**
     *  Returns the intersection of two intervals.
     */
    public static NumericValue intersectIntervals(Interval x, Interval y, MathContext c1)
        throws IntervalException, AbstractRationalException 
    {
        // The overlap test is inclusive, so touching intervals such as [1,2] and [2,3] intersect
        // in the single point [2,2]; e.g. [1,4] and [3,6] give [3,4].
        if (NumberMath.compare(x.upperBound(), y.lowerBound(), c1) >= 0 &&
          NumberMath.compare(y.upperBound(), x.lowerBound(), c1) >= 0)
        {
            Real mid1 = x.midpoint();
            Real mid2 = y.midpoint();
            Real mid = null;

            // A midpoint is kept only when exactly one input has one and it falls inside the
            // intersection. When both inputs carry a midpoint, none is kept.
            if (mid1 != null && mid2 == null)
              mid = mid1;
            else if (mid2 != null && mid1 == null)
              mid = mid2;

            Real intersectLower = NumberMath.max(x.lowerBound(), y.lowerBound(), c1);
            Real intersectUpper = NumberMath.min(x.upperBound(), y.upperBound(), c1);

            if (mid != null)
            {
                if (NumberMath.compare(mid, intersectLower, c1) < 0) mid = null;
                else if (NumberMath.compare(mid, intersectUpper, c1) > 0) mid = null;
            }

            if (mid == null)
                return Interval.fromBounds(intersectLower,
                  intersectUpper, c1);
            else
                return Interval.fromBoundsAndMid(intersectLower,
                  mid, intersectUpper, c1);
        }
        else
        {
            throw new IntervalException("RealIntervalMath.intersection:  Interval " + x + " does not intersect interval " + y + " but empty interval is not implemented.", false);
        }
    }


    /**
     *   Returns an Interval that represents the union of the
     *   interval and the passed interval or Real.
     */
    public static NumericValue union(Interval i, NumericValue o, MathContext c1)
        throws IntervalException, AbstractRationalException 
    {
        if (o.isInterval())
        {
            Interval x = i;
            Interval y = (Interval) o;

            return unionIntervals(x, y, c1);
        }

        if (o.isReal())
        {
            Real r = (Real) o;

            // A Real is merged by widening the hull, and the interval's midpoint is dropped; e.g.
            // [1,2] with 5 gives [1,5], which also covers the gap between 2 and 5.
            return Interval.fromBounds(NumberMath.min(i.lowerBound(), r, c1),
                NumberMath.max(i.upperBound(), r, c1), c1);
        }

        throw new IntervalException("RealIntervalMath.union:  Can not create union of " + i + " and " + o + ".", false);
    }


    /**
     *   Returns an Interval that represents the union of the
     *   two intervals.
     */
    public static NumericValue unionIntervals(Interval x, Interval y, MathContext c1)
        throws AbstractRationalException
    {
        // Gives the hull of both intervals, gap included; e.g. [1,2] and [4,5] give [1,5].
        // Midpoints are not carried.
        return Interval.fromBounds(NumberMath.min(x.lowerBound(), y.lowerBound(), c1),
            NumberMath.max(x.upperBound(), y.upperBound(), c1), c1);
    }


    /**
     *  Returns whether the interval contains the specified Real number.
     */
    public static boolean containsReal(Interval i, Real x, MathContext c1)
    {
        // Both ends are inclusive, so a bound value counts as contained.
        return (NumberMath.compare(i.lowerBound(), x, c1) <= 0 && (NumberMath.compare(x, i.upperBound(), c1) <= 0));
    }


    /**
     *   Returns the min() of the interval and the supplied number.
     */
    public static NumericValue min(Interval x, NumericValue y, MathContext c1)
        throws AbstractRationalException
    {
        if ( y.isInterval() )
            return minIntervals(x, (Interval)y, c1);

        if ( !y.isReal() )
            throw new NotRealException("RealIntervalMath.min: Argument was not real: " + y);

        // If the whole interval is at or below y, the interval is the minimum. If y is at or below
        // the lower bound, y is. Otherwise the result is cut at y; e.g. min([1,5], 3) gives [1,3].
        if ( 0 >= NumberMath.compare(x.upperBound(), (Real)y, c1) )
            return x;

        if ( 0 >= NumberMath.compare( (Real)y, x.lowerBound(), c1) )
            return y;

        return Interval.fromBounds(x.lowerBound(), (Real)y, c1);
    }


    /**
     *   Returns the min() of the two intervals, taken bound by bound.
     */
    public static NumericValue minIntervals(Interval x, Interval y, MathContext c1)
        throws IntervalException, AbstractRationalException
    {
        // Takes the minimum bound by bound; e.g. [1,5] and [2,3] give [1,3].
        return Interval.fromBounds(NumberMath.min(x.lowerBound(), y.lowerBound(), c1),
            NumberMath.min(x.upperBound(), y.upperBound(), c1), c1);
    }


    /**
     *   Returns the max() of the two intervals, taken bound by bound.
     */
    public static NumericValue maxIntervals(Interval x, Interval y, MathContext c1)
        throws IntervalException, AbstractRationalException
    {
        // Takes the maximum bound by bound; e.g. [1,5] and [2,3] give [2,5].
        return Interval.fromBounds(NumberMath.max(x.lowerBound(), y.lowerBound(), c1),
            NumberMath.max(x.upperBound(), y.upperBound(), c1), c1);
    }


    /**
     *   Returns the max() of the interval and the other value.
     */
    public static NumericValue max(Interval x, NumericValue y, MathContext c1)
        throws AbstractRationalException
    {
        if ( y.isInterval() )
            return maxIntervals(x, (Interval)y, c1);

        if ( !y.isReal() )
            throw new NotRealException("RealIntervalMath.max: Argument was not real: " + y);

        // Mirrors min: the whole interval at or above y returns x, y at or above the upper bound
        // returns y, and otherwise the result is cut at y; e.g. max([1,5], 3) gives [3,5].
        if ( 0 <= NumberMath.compare(x.lowerBound(), (Real)y, c1) )
            return x;

        if ( 0 <= NumberMath.compare( (Real)y, x.upperBound(), c1) )
            return y;

        return Interval.fromBounds( (Real)y, x.upperBound(), c1);
    }


    /**
     *   Return this interval clipped to the passed range.
     */
    public static NumericValue clipTo(Interval i, Real range1, Real range2,
        MathContext c1) throws AbstractRationalException
    {
        Real tempSwap;
        Real lower        = null;
        Real upper        = null;

        // The range ends may come in either order and are swapped so that range1 is the smaller
        // one. These comparisons use the two-argument compare with no context.
        if (NumberMath.compare(range1, range2) > 0)
        {
            tempSwap = range1;
      range1 = range2;
            range2 = tempSwap;
        }

        lower = i.lowerBound();
        upper = i.upperBound();


        Real mid;
        mid = i.midpoint();

      // Each of the lower bound, upper bound and midpoint is clamped into [range1, range2] on its
      // own. An interval wholly outside the range collapses to one end; e.g. [7,9] clipped to
      // [0,5] gives [5,5].
      if (NumberMath.compare(lower, range1) < 0)
            lower = range1;

      if (NumberMath.compare(lower, range2) > 0)
            lower = range2;

      if (NumberMath.compare(upper, range1) < 0)
            upper = range1;

      if (NumberMath.compare(upper, range2) > 0)
            upper = range2;

      if (mid != null)
      {
        if (NumberMath.compare(mid, range1) < 0)
          mid = range1;

        if (NumberMath.compare(mid, range2) > 0)
          mid = range2;
      }

      // A missing midpoint stays null and is passed to fromBoundsAndMid as it is.
      return Interval.fromBoundsAndMid(lower, mid, upper, c1);
    }

}
