/*
 * Models integer values, choosing the cheapest representation for each: the static factories
 * return a cached or new ConstantReal when the value fits in an int, and a BigConstants otherwise.
 * The gcd, lcm and compare helpers first try plain int arithmetic through intValue. When intValue
 * throws ConformalityError, they fall back to BigInteger. The type predicates mark every subclass
 * as a real integer that is neither exact, floating, complex nor an interval, unless the subclass
 * overrides them.
 */
package calrira.core;

import com.ibm.icu.math.MathContext;

import java.math.BigInteger;
import calrira.errors.ConformalityError;
import calrira.format.FormatOptions;

public abstract class CalriraNumber implements Real {
    /** A list of max number of digits required for parsing values with each
     * radix.  The index is the radix, 2 through 36.
     */
    protected static final int[] DIGITS_PER_RADIX = new int[36 + 1];

    static {
        for (int i = 2; i <= 36; ++i) {
            // Each entry is floor(log(Integer.MAX_VALUE) / log(radix)), the longest digit count
            // that cannot overflow an int; for radix 10 that is floor(9.33) = 9. Indices 0 and 1
            // stay zero.
            DIGITS_PER_RADIX[i] = (int) Math.round(Math.floor(Math.log((double) Integer.MAX_VALUE) / Math.log((double) i)));
        }
    }

    /** Returns this value as a BigInteger.
     */
    public abstract BigInteger toBigInteger();

    public abstract boolean isIntegral();

    public abstract long longValue() throws ConformalityError;
    public abstract boolean fitsInt();
    public abstract int intValue() throws ConformalityError;
    public abstract boolean fitsShort();
    public abstract short shortValue() throws ConformalityError;
    public abstract boolean fitsByte();
    public abstract byte byteValue() throws ConformalityError;

    public static CalriraNumber parseRadix(String val, int radix) {
        // The length includes any sign character, so "-999999999" (10 chars) takes the BigInteger
        // route even though it fits. ofBigInteger then narrows such results back to a
        // ConstantReal.
        if (val.length() <= DIGITS_PER_RADIX[radix]) {
            return ConstantReal.valueOf(Integer.parseInt(val, radix));
        } else {
            return ofBigInteger(NumberFormatter.parseRadix(val, radix));
        }
    }

    public static CalriraNumber ofBigInteger(BigInteger val) {
        // Only values strictly beyond BigConstants.INT_MAX or INT_MIN keep their BigInteger form;
        // anything between is narrowed with intValue.
        if (val.compareTo(BigConstants.INT_MAX) > 0) {
            return new BigConstants(val);
        }
        if (val.compareTo(BigConstants.INT_MIN) < 0) {
            return new BigConstants(val);
        }
        return ConstantReal.valueOf(val.intValue());
    }

    public static CalriraNumber ofLong(long val) {
        // The cast and compare detect overflow: for 2^31 the cast yields -2^31, which differs, so
        // a BigConstants is built; 42 round-trips and gets the cached ConstantReal.
        int i = (int) val;
        if (i != val) {
            return new BigConstants(val);
        } else {
            return ConstantReal.valueOf(i);
        }
    }

    public static CalriraNumber ofInt(int val) {
        return ConstantReal.valueOf(val);
    }

    public abstract boolean isLongValued();


    public static CalriraNumber gcd2(CalriraNumber x, CalriraNumber y) {
        // A long-valued operand outside the int range still makes intValue throw
        // ConformalityError, and the catch drops to the BigInteger gcd below.
        if (x.isLongValued() && y.isLongValued()) {
            try {
                return CalriraNumber.ofInt(gcdInt(x.intValue(), y.intValue()));
            } catch (ConformalityError e) {
                // Fall through
            }
        }
        return CalriraNumber.ofBigInteger(x.toBigInteger().gcd(y.toBigInteger()));
    }

    /** Greatest common divisor of two ints by Euclid's algorithm. */
    public static int gcdInt(int a, int b) {
        // A zero operand returns the other unchanged, sign included, so gcdInt(0, -6) gives -6;
        // otherwise both signs are dropped before the loop.
        if (a == 0) {
            return b;
        }
        if (b == 0) {
            return a;
        }
        if (a < 0) {
            a = -a;
        }
        if (b < 0) {
            b = -b;
        }
        int t;
        // For a=12, b=18: 12%18=12 gives a=18, b=12; 18%12=6 gives a=12, b=6; 12%6=0 stops and 6
        // is returned.
        while (a % b > 0) {
            t = b;
            b = a % b;
            a = t;
        }
        return b;
    }

    public static CalriraNumber gcdOfAll(CalriraNumber[] intervals) {
        CalriraNumber val = ConstantReal.ONE;

        int len = intervals.length;
        // Empty input yields ONE; a single element is returned as is, without passing through
        // gcd2.
        if (len == 0) {
            return val;
        }

        CalriraNumber a = intervals[0];

        for (int i = 1; i < len; i++) {
            a = gcd2(a, intervals[i]);
        }
        return a;
    }


    public static CalriraNumber lcm(CalriraNumber u, CalriraNumber v) {
        // The main thing we want to do here is (u * v) / gcd(u, v), but we
        // divide first so that the intermediate value stays smaller.
        CalriraNumber v2 = NumberMath.divideIntegers(u, gcd2(u, v));
        CalriraNumber u2 = v;

        // The result is (u / gcd) * v: for u=4, v=6 the gcd is 2, so 2 * 6 = 12.
        CalriraNumber ret = NumberMath.multiplyIntegers(v2, u2);

        // A negative operand makes the product negative, e.g. u=-4, v=6 gives -12, so the sign is
        // flipped to keep the lcm non-negative.
        if (ret.sign() < 0) {
            ret = ret.negateNumber();
        }

        return ret;
    }


    public static CalriraNumber lcmOfAll(CalriraNumber[] intervals) {
        CalriraNumber val = ConstantReal.ONE;

        int len = intervals.length;
        // As with gcdOfAll, empty input gives ONE and lcm is folded left to right.
        if (len == 0) {
            return val;
        }

        CalriraNumber a = intervals[0];

        for (int i = 1; i < len; i++) {
            a = lcm(a, intervals[i]);
        }
        return a;
    }

    /** Compares the two values.
     *
     * @param u Value 1.
     * @param v Value 2.
     * @return 0 if the two are identical, -1 if u < v, and 1 otherwise (u > v).
     */
    public static int compare(CalriraNumber u, CalriraNumber v) {
        // If either intValue throws ConformalityError, both are compared as BigIntegers, whose
        // compareTo also returns -1, 0 or 1.
        try {
            int u1 = u.intValue();
            int v1 = v.intValue();
            if (u1 < v1) {
                return -1;
            }
            if (u1 != v1) {
                return 1;
            }
            return 0;
        } catch (ConformalityError e) {
            return u.toBigInteger().compareTo(v.toBigInteger());
        }
    }

    @Override
    public boolean isReal() { return true; }

    @Override
    public boolean isExact() { return false; }

    @Override
    public boolean isFloat() { return false; }

    @Override
    public boolean isInteger() { return true; }

    @Override
    public boolean isComplex() { return false; }

    @Override
    public boolean isInterval() { return false; }

    public abstract CalriraNumber negateNumber();

    @Override
    public abstract DoubleReal toReal(MathContext context);

    /**
     * An integer is already rational, so the number itself is returned and the context is unused.
     */
    public CalriraNumber toRational(MathContext context) {
        return this;
    }

    @Override
    public Real getCalriraRationalValue(MathContext context) throws ConversionException {
        return toRational(context);
    }

    @Override
    public Real negate() {
        return negateNumber();
    }

    public abstract double toDouble();

    public abstract void reset();

    public abstract void release();

    public abstract String toStringRadix(int radix);

    public abstract boolean isDouble();

    public abstract int sign();

    public abstract String format(FormatOptions opts);
}
