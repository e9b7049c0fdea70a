package calrira.units;

/** A class for vectors of integers that represent a dimension list.
    Dimension vectors can have negative values for members.  The dimension
    list just holds the exponents of each base unit.

    The vector is represented as a simple int array.  Indices beyond the
    end of the array have an exponent of zero.
 
    E.g., if we are using the basic units of mass, length, time, etc.,
    the unit "per foot" is represented as dimension list starting
    { 0 , -1, ...}.  */
public class DimensionVector implements DimensionList {

    private int[] exponents;

    public DimensionVector(int maxIndex) {
        if (maxIndex >= 0) {
            // maxIndex 2 gives three slots, for indices 0 to 2, all starting at zero.
            exponents = new int[maxIndex+1];
        }
        else {
            // A negative maxIndex means no stored exponents; every numerator is then zero and
            // maxIndex() reports -1.
            exponents = null;
        }
    }

    /** Caution! This does NOT clone the exponents -- it just stores a
        reference to it. */
    public DimensionVector(int[] exponents) {
        // The caller's array is shared, so later writes to it change this vector, and setExponent
        // writes back into it.
        this.exponents = exponents;
    }

    /** returns the exponent for dimension #i.  Fractional exponents
        can be only expressed as a rational number (fraction) by
        providing a non-1 answer for the method #denominator. */
    public int numerator(int i) {
        // Indices past the array count as exponent zero. A negative index is not guarded and
        // raises ArrayIndexOutOfBoundsException.
        if ((exponents == null) || (i >= exponents.length)) {
            return 0;
        }
        else {
            return exponents[i];
        }
    }

    /** returns the denominator for the fractional exponent of
        dimension #i.  For non-fractional exponents, this method
        returns 1. */
    public int denominator(int i) {
        // Exponents here are always integers, matching hasDenominators returning false.
        return 1;
    }


    /** returns the largest index which may possibly be nonzero */
    public int maxIndex() {
        if (exponents == null) {
            return -1;
        }
        else {
            return exponents.length - 1;
        }
    }

    /** sets a particular exponent; indices out of range are ignored */
    public void setExponent(int index, int value) {
        // Writes beyond the allocated length are dropped silently rather than growing the array.
        if ((exponents != null) && (index < exponents.length)) {
            exponents[index] = value;
        }
    }

    public boolean hasDenominators() { return false; }
}
