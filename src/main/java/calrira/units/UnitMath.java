package calrira.units;

import calrira.core.AbstractRationalException;
import calrira.core.ConstantReal;
import calrira.core.FormatDefaults;
import calrira.core.CalriraNumber;
import calrira.core.IntervalException;
import calrira.core.IntervalOverlapException;
import calrira.core.IntervalSupport;
import calrira.core.ConversionException;
import calrira.core.NumericValue;
import calrira.core.RationalNumber;
import calrira.core.Real;
import calrira.core.ComplexNumber;
import calrira.errors.ConformalityError;
import calrira.errors.DimensionException;
import calrira.errors.NotRealException;
import calrira.format.FormatOptions;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Enumeration;

/** Math-like class containing static methods for manipulating Units.

    Note that multiplication and division disregard conformality, while
    addition, subtraction and comparison check it.
 */
public class UnitMath {

    //// unit arithmetic and algebraic operations

    /** scales the unit quantity by #scale.  #scale can be any quantity. */
    public static Unit scaleUnit(NumericValue scale, Unit this_unit)
        throws AbstractRationalException {

        if ((scale == null) || (this_unit == null)) {
            throw new NullPointerException();
        }

        // Only the scale changes; the dimension list is reused as is.
        return ScaledUnit.create
            (IntervalSupport.multiply
             (scale, this_unit.getScale()),
             this_unit.getDimensionList());
    }

    /** returns scale * unit^-1 */
    public static Unit divideByScalar(NumericValue scale, Unit this_unit)
        throws AbstractRationalException {

        if ((scale == null) || (this_unit == null)) {
            throw new NullPointerException();
        }

        // The scale is divided, scale / unitScale, and the dimensions are inverted; for example 6
        // divided by 2 m gives 3 m^-1.
        return ScaledUnit.create
            (IntervalSupport.divide
             (scale, this_unit.getScale()),
             DimensionMath.raise
             (this_unit.getDimensionList(), -1));
    }

    /** returns -this_unit cleanly */
    public static Unit negate(Unit this_unit)
        throws AbstractRationalException {

        if (this_unit == null) {
            throw new NullPointerException();
        }

        // Only the scale is negated; the dimension list is kept, so -(3 m) is -3 m.
        return ScaledUnit.create
            (IntervalSupport.negate
             (this_unit.getScale()),
             this_unit.getDimensionList());
    }

    /** Units the product of two given units.
        Disregards conformality. */
    public static Unit multiply(Unit this_unit, Unit other_unit)
        throws AbstractRationalException {

        if ((this_unit == null) || (other_unit == null)) {
            throw new NullPointerException();
        }

        // Dimension exponents add under multiplication, so m times m^-1 is dimensionless.
        return ScaledUnit.create
            (IntervalSupport.multiply
             (this_unit.getScale(), 
              other_unit.getScale()),
             DimensionMath.add
             (this_unit.getDimensionList(), 
              other_unit.getDimensionList()));
    }


    /** Units the quotient of two given units.
    Disregards conformality. */
    public static Unit divide(Unit this_unit, Unit other_unit)
        throws AbstractRationalException {

        if ((this_unit == null) || (other_unit == null)) {
            throw new NullPointerException();
        }

        // Dimension exponents subtract under division, so m / s gives m^1 s^-1.
        return ScaledUnit.create
            (IntervalSupport.divide
             (this_unit.getScale(), 
              other_unit.getScale()),
             DimensionMath.subtract
             (this_unit.getDimensionList(), 
              other_unit.getDimensionList()));
    }

    /** returns a dimensionless real quantity ratio of two units, making
        sure that they are conformal.  Throws an exception if the units
        aren't conformal. */
    public static NumericValue divideConformal(Unit u1, Unit u2) 
        throws DimensionException, AbstractRationalException {

        if ((u1 == null) || (u2 == null)) {
            throw new NullPointerException();
        }

        // The conformality check comes first so that the scale ratio is only returned for like
        // dimensions; 1 km / 1 m gives 1000.
        if (!areConformal(u1, u2)) {
            throw new DimensionException
                ("UnitMath: divideConformal:  Units are not conformal.",
                 u1.getDimensionList(),
                 u2.getDimensionList());
        }

        // Only scales are divided because the equal dimensions cancel.
        return IntervalSupport.divide(u1.getScale(), u2.getScale());
    }



    /** Adds the two given units together, making sure they are
        conformal. */
    public static Unit add(Unit this_unit, Unit other_unit)
        throws DimensionException, AbstractRationalException {

        if ((this_unit == null) || (other_unit == null)) {
            throw new NullPointerException();
        }

        // Expect this to be true up front
        if (!DimensionMath.equal(this_unit.getDimensionList(),
                                 other_unit.getDimensionList())) { 
            throw new DimensionException
                ("Cannot add units with different dimensions.",
                 this_unit.getDimensionList(), 
                 other_unit.getDimensionList());
        }

        return ScaledUnit.create(IntervalSupport.add(this_unit.getScale(), 
                                                     other_unit.getScale()),
                                 this_unit.getDimensionList());
    }


    /** Adds three units together making sure they are conformal. */
    public static Unit addThree(Unit u1, Unit u2, Unit u3) 
        throws DimensionException, AbstractRationalException {
        
        // Evaluated left to right, so a mismatch between u1 and u2 is reported before u3 is looked
        // at.
        return add(add(u1, u2), u3);
    }


    /** Subtracts the two given units another together, making sure they are
        conformal. */
    public static Unit subtract(Unit this_unit, Unit other_unit)
        throws DimensionException, AbstractRationalException {

        if ((this_unit == null) || (other_unit == null)) {
            throw new NullPointerException();
        }

        // Expect this to be true up front
        if (!DimensionMath.equal(this_unit.getDimensionList(),
                                 other_unit.getDimensionList())) { 
            throw new DimensionException
                ("Cannot subtract units with differing dimensions.",
                 this_unit.getDimensionList(), 
                 other_unit.getDimensionList());
        }

        return ScaledUnit.create(IntervalSupport.subtract(this_unit.getScale(), other_unit.getScale()),
                                 this_unit.getDimensionList());
    }


    /** implements raising a unit to a power (exponentiation). */
    public static Unit power(Unit this_unit, Unit exponent)
        throws DimensionException, AbstractRationalException {

        // The exponent must be dimensionless, though it is not checked to be an integer here; a
        // rational scale such as 1/2 raises the dimensions to that rational.
        if (UnitMath.isDimensionless(exponent)) {
            return ScaledUnit.create
            (IntervalSupport.power(this_unit.getScale(), exponent.getScale()),
             DimensionMath.raiseToRational
             (this_unit.getDimensionList(), exponent.getScale()));
        }
        else {
            throw new DimensionException
                ("Exponent is not a dimensionless integer.", 
                 exponent.getDimensionList());
        }
    }


    /** implements unit^2.  */
    public static Unit square(Unit this_unit) 
        throws DimensionException, AbstractRationalException {

        // The exponent is SimpleUnit.TWO.
        return power(this_unit, SimpleUnit.TWO);
    }


    /** implements the square root for unit quantities. */
    public static Unit squareRoot(Unit this_unit)
        throws DimensionException, AbstractRationalException {

        // The exponent passed is SimpleUnit.DEFAULT_SCALE, which is 1/2.
        return power(this_unit, SimpleUnit.DEFAULT_SCALE);
    }


    /** implements the absolute value for unit quantities.
    Removes any sign from the scale quantity. */
    public static Unit absoluteValue(Unit this_unit)
        throws AbstractRationalException {
        return ScaledUnit.create
            (IntervalSupport.abs(this_unit.getScale()),
             this_unit.getDimensionList());
    }


    //// Formatting and printing

    /** prints a textual representation of this unit type, showing the unit
        scale factor and the primitive unit symbol/exponent pairs list. */
    public static String format(Unit this_unit, BaseUnitSystem units) {
        return formatWithStyle(this_unit, units, FormatDefaults.DEFAULT);
    }


    /** prints a textual representation of this unit type, showing the unit
        scale factor and the primitive unit symbol/exponent pairs list. */
    public static String formatWithStyle(Unit this_unit, BaseUnitSystem units,
                                         FormatOptions style) {
        
        NumericValue scale = this_unit.getScale();
        // A null scale is formatted as ONE, so a unit without a scale prints as "1" followed by
        // its symbols.
        if (scale==null) scale = ConstantReal.ONE;

        StringBuffer returnValue = new StringBuffer(scale.format(style));
        String types = 
            DimensionMath.formatSymbols(this_unit.getDimensionList(), units);

        // Dimensionless units print as the number alone, with no trailing space.
        if (types.length() > 0) {
            returnValue.append(" " + types);
        }

        return new String(returnValue);
    }


    /** prints all the units in registry in a human-readable list. */
    public static void printUnits(UnitRegistry registry, 
                                  BaseUnitSystem units) {
        Enumeration e = registry.getUnitNames();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            Unit u = registry.getUnit(key);
            // Each line is the dimension symbols, a tab, then the unit name.
            System.out.println(DimensionMath.formatSymbols(u.getDimensionList(), units) + 
                               "\t" + key);
        }
    }


    //// Equality and comparison

    /** returns true if the units are conformal, false otherwise. */
    public static boolean areConformal(Unit this_unit, Unit other_unit) {
        return DimensionMath.equal(this_unit.getDimensionList(), 
                                   other_unit.getDimensionList());
    }


    /** returns true if all three units are mutually conformal and false
        otherwise. */
    public static boolean allConformal(Unit u1, Unit u2, Unit u3) {
        DimensionList dim = u1.getDimensionList();
        // Comparing both against u1 is enough, because equality of dimension lists makes u2 and u3
        // match each other too.
        return (   DimensionMath.equal(dim, u2.getDimensionList())
                && DimensionMath.equal(dim, u3.getDimensionList()));
    }

    /** compares this unit with another unit (#other_unit).  Throws a
        DimensionException if the units aren't conformal.  */
    public static int compare(Unit this_unit, Unit other_unit) 
        throws DimensionException, AbstractRationalException, IntervalOverlapException {

        if (!areConformal(this_unit, other_unit)) {
            throw new DimensionException
                ("Cannot compare units with different dimensions.", 
                 this_unit.getDimensionList(), other_unit.getDimensionList());
        }
        
        // Overlapping intervals cannot be ordered, and that case is reported as
        // IntervalOverlapException.
        return IntervalSupport.compare(this_unit.getScale(), 
                                       other_unit.getScale());
    }


    /** Returns true if the units are equal, false if they are not.
        If they are conformal and their relative cmp is 0 that is returned. */
    public static boolean isEqual(Unit this_unit, Unit other_unit) {
        // An identity check first, so a unit equals itself even when its scale cannot be compared.
        if (this_unit == other_unit) {
            return true;
        }
        else if (!areConformal(this_unit, other_unit)) {
            return false;
        }
        else {
            try {
                return (IntervalSupport.compare(this_unit.getScale(), 
                                                other_unit.getScale()) == 0);
            }
            catch (AbstractRationalException aree) {
                // Scales that cannot be compared, including overlapping intervals, count as not
                // equal instead of propagating an exception.
                return false;
            }
            catch (IntervalOverlapException ioe) {
                return false;
            }
        }
    }


    /** returns the smaller of this or other_unit. */
    public static Unit min(Unit this_unit, Unit other_unit) 
        throws DimensionException, AbstractRationalException {

        try {
            // For equal scales this_unit is returned.
            if (UnitMath.compare(this_unit, other_unit) > 0)
                return other_unit;
            else
                return this_unit;
        }
        catch (IntervalOverlapException ioe) {
            // Overlapping intervals have no single smaller value, so a combined minimum of the
            // scales is built instead. A non-conformal pair ends up here only if compare threw
            // before its conformality check, so the check is repeated.
            if (areConformal(this_unit, other_unit)) {
                return ScaledUnit.create
                    (IntervalSupport.min
                     (this_unit.getScale(), other_unit.getScale()),
                     this_unit.getDimensionList());
            }
            else {
                throw new DimensionException
                    ("UnitMath.min: Units are not conformal.",
                     this_unit.getDimensionList(),
                     other_unit.getDimensionList());
            }
        }
    }


    /** returns the larger of this and other_unit. */
    public static Unit max(Unit this_unit, Unit other_unit) 
        throws DimensionException, AbstractRationalException {

        try {
            // For equal scales this_unit is returned.
            if (UnitMath.compare(this_unit, other_unit) < 0)
                return other_unit;
            else
                return this_unit;
        }
        catch (IntervalOverlapException ioe) {
            // As in min, overlapping intervals get a combined maximum built from both scales.
            if (areConformal(this_unit, other_unit)) {
                return ScaledUnit.create
                    (IntervalSupport.max
                     (this_unit.getScale(), other_unit.getScale()),
                     this_unit.getDimensionList());
            }
            else {
                throw new DimensionException
                    ("UnitMath.max: Units are not conformal.",
                     this_unit.getDimensionList(),
                     other_unit.getDimensionList());
            }
        }
    }


    //// boolean unary predicates

    /** returns true if this value is positive, false otherwise.  False
        is returned if the unit type is not dimensionless. */
    public static  boolean isPositive(Unit this_unit)
        throws AbstractRationalException, IntervalOverlapException {

        try {
            // Only the scale is compared with zero; the dimension list is never examined, so a
            // positive length counts as positive.
            return 
                (IntervalSupport.compare(this_unit.getScale(), 
                                         ConstantReal.ZERO) > 0);
        } 
        catch (NotRealException ndle) {
            return false;
        }
    }

    /** returns true if the scale of this object is a pure integral
        value.  returns false if the unit scale value is irredeemably 
        not an integer, or if the unit is not dimensionless. */
    public static boolean isIntegral(Unit this_unit)
        throws AbstractRationalException, IntervalOverlapException {
        
        try {
            return IntervalSupport.isIntegral(toQuantity(this_unit));
        }
        catch (NotRealException ndle) {
            return false;
        }
    }


    /** returns true if this unit has no dimensionality, and
        if its scale value is rational. */
    public static  boolean isExactDimensionless(Unit this_unit) {
        // isExact is checked before dimensionality, so getScale must not be null.
        return (this_unit.getScale().isExact() && isDimensionless(this_unit));
    }

    /** returns true if this object has no dimensionality. */
    public static  boolean isDimensionless(Unit this_unit) {
        return DimensionMath.isDimensionless(this_unit.getDimensionList());
    }

    /** returns true if the scale value is a real number. */
    public static  boolean isRealScale(Unit this_unit) {
        return (this_unit.getScale().isReal());
    }

    /** returns true if the scale value is a complex number. */
    public static  boolean isComplexScale(Unit this_unit) {
        return (this_unit.getScale().isComplex());
    }

    //// number theoretical/numeric operations on dimensionless units

    /** returns the floor function applied to this unit scale factor. 
    Throws an exception if the unit scale is not dimensionless. */
    public static Unit floor(Unit this_unit)
        throws DimensionException, AbstractRationalException {

        if (isDimensionless(this_unit)) {
            return ScaledUnit.create
                (IntervalSupport.floor(this_unit.getScale()), 
                 this_unit.getDimensionList());
        }
        else {
            throw new DimensionException("Argument to floor must be dimensionless.",
                                         this_unit.getDimensionList());
        }
    }

    /** returns the largest integer multiple of other_unit which does
        not exceed this. for dimensionless quantities, the floor operation
        is reduced to regular floor. */
    public static Unit floorTo(Unit this_unit, Unit other_unit)
        throws DimensionException, AbstractRationalException {

        if (areConformal(this_unit, other_unit)) {
            Unit divide = UnitMath.divide(this_unit, other_unit);
            // This computes floor(this / other) * other; for 7 m against 2 m that is 3 * 2 m = 6
            // m.
            return UnitMath.multiply(UnitMath.floor(divide),
                                     other_unit);
        }
        else {
            throw new DimensionException("Arguments to floor must be conformal.",
                                         this_unit.getDimensionList(),
                                         other_unit.getDimensionList());
        }
    }


    /** returns the ceiling function applied to this unit scale factor. 
        Throws an exception if the unit scale is not dimensionless. */
    public static Unit ceil(Unit this_unit)
        throws DimensionException, AbstractRationalException {

        if (isDimensionless(this_unit)) {
            return ScaledUnit.create
                (IntervalSupport.ceil(this_unit.getScale()), 
                 this_unit.getDimensionList());
        }
        else {
            throw new DimensionException("Argument to ceil must be dimensionless.",
                                         this_unit.getDimensionList());
        }
    }

    /** returns the smallest integer multiple of other_unit which
        does not fall below this.
        For dimensionless quantities, the ceil operation is
        reduced to regular ceil. */
    public static Unit ceilTo(Unit this_unit, Unit other_unit)
        throws DimensionException, AbstractRationalException {

        if (areConformal(this_unit, other_unit)) {
            Unit divide = UnitMath.divide(this_unit, other_unit);
            // This computes ceil(this / other) * other; for 7 m against 2 m that is 4 * 2 m = 8 m.
            return UnitMath.multiply(UnitMath.ceil(divide),
                                     other_unit);
        }
        else {
            throw new DimensionException("Arguments to ceil must be conformal.",
                                         this_unit.getDimensionList(),
                                         other_unit.getDimensionList());
        }
    }


    /** returns the round function applied to this unit scale factor. 
        Throws an exception if the unit scale is not dimensionless. */
    public static Unit round(Unit this_unit)
        throws DimensionException, AbstractRationalException {

        if (isDimensionless(this_unit)) {
            return ScaledUnit.create
                (IntervalSupport.toWholeNumber(this_unit.getScale()), 
                 this_unit.getDimensionList());
        }
        else {
            throw new DimensionException("Argument to round must be dimensionless.",
                                         this_unit.getDimensionList());
        }
    }


    /** returns the nearest integer multiple of other_unit which maps
        close to this.  For dimensionless qunatities, this
        is reduced to regular round. */
    public static Unit roundTo(Unit this_unit, Unit other_unit)
        throws DimensionException, AbstractRationalException {

        // There is no conformality check here. A non-conformal pair gives a dimensioned quotient,
        // and round then throws DimensionException.
        Unit divide = UnitMath.divide(this_unit, other_unit);
        return UnitMath.multiply(UnitMath.round(divide),
                                 other_unit);
    }

    /** returns the truncate function applied to this unit scale factor. 
        Throws an exception if the unit scale is not dimensionless. */
    public static Unit truncate(Unit this_unit)
        throws DimensionException, AbstractRationalException {

        if (isDimensionless(this_unit)) {
            return ScaledUnit.create
                (IntervalSupport.truncate(this_unit.getScale()), 
                 this_unit.getDimensionList());
        }
        else {
            throw new DimensionException("Argument to truncate must be dimensionless.",
                                         this_unit.getDimensionList());
        }
    }


    //// conversions and accessors

    /** returns a long integer equivalent to the value of
        the unit scale factor.  Throws an exception if the unit is not
        dimensionless. */
    public static long toLong(Unit this_unit) throws ConformalityError {
        if (isDimensionless(this_unit)) {
            return IntervalSupport.longValue(this_unit.getScale());
        }
        else {
            // The same shared ConformalityError instance is thrown each time.
            throw ConformalityError.NOT_DIMENSIONLESS;
        }
    }


    /** returns a number equivalent of the unit scale factor.
        Throws an exception if the unit is not dimensionless. */
    public static CalriraNumber toNumber(Unit this_unit)
        throws ConformalityError {
        if (isDimensionless(this_unit)) {
            return IntervalSupport.asCalriraNumber(this_unit.getScale());
        }
        else {
            throw ConformalityError.NOT_DIMENSIONLESS;
        }
    }


    /** returns an integer equivalent to the value of
    the unit scale factor.  Throws an exception if the unit is not
    dimensionless. */
    public static  int toInt(Unit this_unit) throws ConformalityError {
        if (isDimensionless(this_unit)) {
            return IntervalSupport.intValue(this_unit.getScale());
        }
        else {
            throw ConformalityError.NOT_DIMENSIONLESS;
        }
    }


    /** returns the rational number representation of this dimensionless value.
        Throws an exception if the unit is not dimensionless or 
        if the scale is not rational. */
    public static  RationalNumber toRationalScale(Unit this_unit) throws ConformalityError {
        // isExactDimensionless guarantees a rational scale, which makes the cast valid. A
        // dimensioned unit and an inexact scale both lead to the same NOT_DIMENSIONLESS error.
        if (isExactDimensionless(this_unit)) {
            return (RationalNumber) this_unit.getScale();
        }
        else {
            throw ConformalityError.NOT_DIMENSIONLESS;
        }
    }


    /** returns the integer equivalent of the rounded value of 
    the unit scale factor.  Throws an exception if the unit is not
    dimensionless. */
    public static  int toIntExact(Unit this_unit) throws 
        ConformalityError, AbstractRationalException {
        if (isDimensionless(this_unit)) {
            // The scale is rounded to the nearest integer before conversion; it is not truncated.
            return IntervalSupport.intValue(IntervalSupport.toWholeNumber(this_unit.getScale()));
        }
        else {
            throw ConformalityError.NOT_DIMENSIONLESS;
        }
    }

    /** returns the long equivalent of the rounded value of 
        the unit scale factor.  Throws an exception if the unit is not
        dimensionless. */
    public static  long toLongExact(Unit this_unit) throws 
        ConformalityError, AbstractRationalException {
        if (isDimensionless(this_unit)) {
            return IntervalSupport.longValue(
                IntervalSupport.toWholeNumber(this_unit.getScale()));
        }
        else {
            throw ConformalityError.NOT_DIMENSIONLESS;
        }
    }

    /** returns a short equivalent to the value of
        the unit scale factor.  Throws an exception if the unit is not
        dimensionless. */
    public static  short toShort(Unit this_unit) throws ConformalityError {
        if (isDimensionless(this_unit)) {
            return IntervalSupport.shortValue(this_unit.getScale());
        }
        else {
            throw ConformalityError.NOT_DIMENSIONLESS;
        }
    }


    /** returns a byte equivalent to the value of
        the unit scale factor.  Throws an exception if the unit is not
        dimensionless. */
    public static  byte toByte(Unit this_unit) throws ConformalityError {
        if (isDimensionless(this_unit)) {
            return IntervalSupport.byteValue(this_unit.getScale());
        }
        else {
            throw ConformalityError.NOT_DIMENSIONLESS;
        }
    }


    /** returns a BigInteger equivalent to the value of
        the unit scale factor.  Throws an exception if the unit is not
        dimensionless. */
    public static  BigInteger toBigInteger(Unit this_unit) throws ConformalityError {
        if (isDimensionless(this_unit)) {
            return IntervalSupport.bigIntegerValue(this_unit.getScale());
        }
        else {
            throw ConformalityError.NOT_DIMENSIONLESS;
        }
    }


    /** returns a BigDecimal value corresponding to the unit scale value.
        Throws an exception if the unit is not dimensionless. */
    public static  BigDecimal toBigDecimal(Unit this_unit) 
        throws NotRealException {

        if (isDimensionless(this_unit)) {
            return IntervalSupport.toBigDecimal(this_unit.getScale());
        }
        else {
            throw NotRealException.NOT_DIMENSIONLESS;
        }
    }


    /** returns a dimensionless value coerced to a real number.  Throws an
        exception if the unit is not dimensionless. */
    public static  Real toQuantity(Unit this_unit) 
        throws NotRealException {
        if (isDimensionless(this_unit)) {
            return IntervalSupport.asReal(this_unit.getScale());
        }
        else {
            throw NotRealException.NOT_DIMENSIONLESS;
        }
    }


    /** returns a dimensionless value coerced to a double.  Throws an
        exception if the unit is not dimensionless. */
    public static  double toDouble(Unit this_unit)
        throws NotRealException {
        
        if (isDimensionless(this_unit)) {
                // Dimensionless values can lose precision or overflow when converted to double.
                return 
                        IntervalSupport.asReal(this_unit.getScale()).
                        toDouble();
        }
        else {
            throw NotRealException.NOT_DIMENSIONLESS;
        }
    }


    /** returns a dimensionless value coerced to a float.  Throws an
        exception if the unit is not dimensionless. */
    public static  float toFloat(Unit this_unit)
        throws NotRealException {
        
        if (isDimensionless(this_unit)) {
            return (float) IntervalSupport.asReal(this_unit.getScale()).
                        toDouble();
        }
        else {
            throw NotRealException.NOT_DIMENSIONLESS;
        }
    }


    /** returns the scale value of the unit.  Throws an exception if the
        unit is not dimensionless. */
    public static  NumericValue getScale(Unit this_unit)
        throws NotRealException {

        if (isDimensionless(this_unit)) {
            return this_unit.getScale();
        }
        else {
            throw NotRealException.NOT_DIMENSIONLESS;
        }
    }


    /** returns 1/this_unit: the reciprocal of its scale factor, with
        the dimension list raised to -1. */
    public static Unit inverse(Unit this_unit)
        throws AbstractRationalException {

        // Both the scale and the dimensions are inverted, so 1/(2 m) is 1/2 m^-1.
        return ScaledUnit.create
           (IntervalSupport.reciprocal(this_unit.getScale()), 
                                       DimensionMath.raise(this_unit.getDimensionList(), -1));
    }


    /** returns a dimensionless value coerced to a scalar.  Throws an
        exception if the the unit is not dimensionless. */
    public static  ComplexNumber toFloatScale(Unit this_unit)
        throws NotRealException {

        if (isDimensionless(this_unit)) {
            return IntervalSupport.asComplex(this_unit.getScale());
        }
        else {
            throw NotRealException.NOT_DIMENSIONLESS;
        }
    }


    /** returns the unit with the absolute value of its scale.  Returns
        the same unit if the scale is unchanged. */
    public static Unit simplify(Unit this_unit)
        throws AbstractRationalException {

        NumericValue scale = this_unit.getScale();
        NumericValue newScale = IntervalSupport.abs(this_unit.getScale());
        // A reference comparison: an unchanged scale means the same unit object is returned.
        if (newScale == scale) {
            return this_unit;
        }
        else {
            return ScaledUnit.create(newScale, this_unit.getDimensionList());
        }
    }

    /** returns the unit with the magnitude of its scale.  Returns the
        same unit if the scale is unchanged. */
    public static Unit reduce(Unit this_unit)
        throws AbstractRationalException {

        NumericValue scale = this_unit.getScale();
        NumericValue newScale = IntervalSupport.magnitude(this_unit.getScale());
        if (newScale == scale) {
            return this_unit;
        }
        else {
            return ScaledUnit.create(newScale, this_unit.getDimensionList());
        }
    }


    /** returns the argument (phase angle) of the scale as a
        dimensionless unit. */
    public static Unit fromRatio(Unit this_unit)
        throws AbstractRationalException {
        NumericValue scale = this_unit.getScale();
        // Dimensions are dropped; the result is the plain angle atan2(im, re).
        return (SimpleUnit.ofScale
            (IntervalSupport.arctan2
             (IntervalSupport.imaginaryPart(scale),
              IntervalSupport.realPart(scale))));
    }


    /** returns the unit with the mignitude (smallest absolute value) of
        its scale.  Returns the same unit if the scale is unchanged. */
    public static Unit normalizeChar(Unit this_unit)
        throws AbstractRationalException {

        NumericValue scale = this_unit.getScale();
        NumericValue newScale = IntervalSupport.absoluteMagnitude(this_unit.getScale());

        if (newScale == scale) {
            return this_unit;
        }
        else {
            return ScaledUnit.create(newScale, this_unit.getDimensionList());
        }
    }


    /** returns the unit with its scale as an exact rational (integer or
        fraction).  Returns the same unit if the scale is unchanged. */
    public static Unit normalizeUnit(Unit this_unit)
        throws AbstractRationalException {

        NumericValue scale = this_unit.getScale();
        NumericValue newScale = IntervalSupport.toCalriraRational(scale);

        if (newScale == scale) {
            return this_unit;
        }
        else {
            return ScaledUnit.create(newScale, this_unit.getDimensionList());
        }
    }


    /** This method returns unit/2, or null if the division fails. */
    public static Unit halve(Unit this_unit) {
        try {
            // The scale is halved and the dimensions are unchanged, because SimpleUnit.TWO is
            // expected to be dimensionless.
            return UnitMath.divide(this_unit, SimpleUnit.TWO);
        }
        catch (AbstractRationalException are) {
            // This really can't happen.
            System.err.println("Unexpected error in UnitMath.halve:\n  "+are);
            // Callers must handle null. average passes that null through to its own caller.
            return null;
        }
    }


    /** This method returns (unit1 + unit2)/2. */
    public static Unit average(Unit u1, Unit u2) 
        throws DimensionException, AbstractRationalException {

        // add checks conformality before the halving, so mismatched units throw instead of
        // returning null.
        return halve(add(u1, u2));
    }


    /** returns the unit with the lower endpoint of its scale.  Returns
        the same unit if the scale is unchanged. */
    public static Unit simplifyRational(Unit this_unit) {

        NumericValue scale = this_unit.getScale();
        NumericValue newScale = IntervalSupport.lowerEndpoint(scale);

        if (newScale == scale) {
            return this_unit;
        }
        else {
            return ScaledUnit.create(newScale, this_unit.getDimensionList());
        }
    }


    /** returns the unit with the upper endpoint of its scale.  Returns
        the same unit if the scale is unchanged. */
    public static Unit toDecimal(Unit this_unit) {

        NumericValue scale = this_unit.getScale();
        NumericValue newScale = IntervalSupport.upperEndpoint(scale);

        if (newScale == scale) {
            return this_unit;
        }
        else {
            return ScaledUnit.create(newScale, this_unit.getDimensionList());
        }
    }


    /** returns the unit with the main value of its scale, or null if the
        scale has none. */
    public static Unit toScaleOrNull(Unit this_unit) {

        NumericValue scale = this_unit.getScale();
        NumericValue newScale = IntervalSupport.midpoint(scale);

        // An interval without a main value gives null, and that is passed through as null.
        if (newScale == null) {
                return null;
        }
        else if (newScale == scale) {
                return this_unit;
        }
        else {
                return ScaledUnit.create(newScale, this_unit.getDimensionList());
        }
    }


    /** returns the unit with the real part of its scale factor. */
    public static Unit realPart(Unit this_unit) 
        throws AbstractRationalException {

        return ScaledUnit.create
            (IntervalSupport.realPart(this_unit.getScale()),
             this_unit.getDimensionList());
    }


    /** returns the unit with the imaginary part of its scale factor. */
    public static Unit imaginaryPart(Unit this_unit) 
        throws AbstractRationalException {

        return ScaledUnit.create
            (IntervalSupport.imaginaryPart(this_unit.getScale()),
             this_unit.getDimensionList());
    }


    /** returns the unit with the exponential applied to its scale. */
    public static Unit exponential(Unit this_unit) 
        throws AbstractRationalException {

        return ScaledUnit.create
            (IntervalSupport.exp(this_unit.getScale()),
             this_unit.getDimensionList());
    }


    /** returns the unit with the magnitude of its scale factor. */
    public static Unit magnitude(Unit this_unit)
        throws AbstractRationalException {

        return ScaledUnit.create
            (IntervalSupport.magnitude(this_unit.getScale()),
             this_unit.getDimensionList());
    }


    /** returns the unit with the complex conjugate of its scale factor. */
    public static Unit conjugate(Unit this_unit)
        throws AbstractRationalException {

        return ScaledUnit.create
            (IntervalSupport.conjugate(this_unit.getScale()),
             this_unit.getDimensionList());
    }


    /** returns the digit count of the scale value. */
    public static int digitCount(Unit this_unit)
        throws AbstractRationalException {

        return IntervalSupport.digitCount(this_unit.getScale());
    }


    /** Returns an interval unit containing the smaller range defined by
        the given units.  Units must be representing a quantity of the same
        physical dimension. */
    public static Unit intersection(Unit this_unit, Unit other_unit) 
        throws IntervalException, AbstractRationalException, DimensionException {

        if (! areConformal(this_unit, other_unit)) {
            throw new DimensionException
                ("UnitMath.intersection: Units are not conformal.",
                 this_unit.getDimensionList(),
                 other_unit.getDimensionList());
        }
        else {
            NumericValue scale = this_unit.getScale();
            NumericValue otherScale = other_unit.getScale();
            return ScaledUnit.create
                (IntervalSupport.intersect(scale, otherScale),
                 this_unit.getDimensionList());
        }
    }


    /** Returns an interval unit spanning the larger range defined by
        the given units.  Units must be representing a quantity of the same
        physical dimension. */
    public static Unit union(Unit this_unit, Unit other_unit) 
        throws IntervalException, AbstractRationalException, DimensionException {

        if (! areConformal(this_unit, other_unit)) {
            throw new DimensionException
                ("UnitMath.union: Units are not conformal.",
                 this_unit.getDimensionList(),
                 other_unit.getDimensionList());
        }
        else {
            NumericValue scale = this_unit.getScale();
            NumericValue otherScale = other_unit.getScale();
            return ScaledUnit.create
                (IntervalSupport.union(scale, otherScale),
                 this_unit.getDimensionList());
        }
    }


    /** Returns the possibly fractional exponent of the ith base unit
        in this unit's dimension list. */
    public static Real getExponent(Unit this_unit, int i) {

        try {
            DimensionList dimension = this_unit.getDimensionList();
            if (dimension.hasDenominators()) {
                // A vector with denominators gives a rational exponent such as 1/2; the value is
                // not reduced here.
                return RationalNumber.of(dimension.numerator(i), dimension.denominator(i));
            }
            else {
                return CalriraNumber.ofInt(dimension.numerator(i));
            }
        }
        catch (ConversionException ide) {
            System.err.println(
                "UnitMath.getExponent:  Unexpected InvalidDenominatorException:\n  " +
                ide);
            // An invalid denominator is reported and treated as exponent zero.
            return ConstantReal.ZERO;
        }
    }


    /** Returns #unit clamped between #lower and #upper. */
    public static Unit clamp(Unit unit, Unit lower, Unit upper)
        throws DimensionException, AbstractRationalException {

        // check for conformality and adhere to that convention,
        // even though some functions may not require it.

        if (! allConformal(unit, lower, upper)) {
            // The message names only unit's dimension list, and the other two lists are passed as
            // separate arguments.
            throw new DimensionException
                ("UnitMath.clamp:  units are not conformal: " +
                 unit.getDimensionList(),
                 lower.getDimensionList(),
                 upper.getDimensionList());
        }
        else {
            NumericValue scale = unit.getScale();
            NumericValue lowerScale = lower.getScale();
            NumericValue upperScale = upper.getScale();
            
            NumericValue newScale = IntervalSupport.clamp
                (scale, lowerScale, upperScale);

            return ScaledUnit.create
                (newScale, unit.getDimensionList());
        }
    }


    /** Optionally replaces a rational scale by its numerator and the
        dimension list by its positive part. */
    public static Unit getNumerator(Unit this_unit, 
                                      boolean stripDenominator, 
                                      boolean stripNegative) {
        
        NumericValue scale = this_unit.getScale();
        DimensionList dimension = this_unit.getDimensionList();
        
        if (stripDenominator && scale.isExact()) {
            // Only the numerator is kept, so 3/4 becomes 3. Non-rational scales are kept
            // unchanged.
            scale = ((RationalNumber) scale).getNumerator();
        }

        if (stripNegative) {
            dimension = DimensionMath.positivePart(dimension);
        }
        
        return ScaledUnit.create(scale, dimension);
    }


    /** Returns a unit whose scale is the denominator of a rational scale
        (or one) and whose dimension list is the negative part of this
        unit's dimension list (or empty), according to the parameters. */
    public static Unit getDenominator(Unit this_unit, 
                                    boolean rationalComponents,
                                    boolean splitDimensionLists) {
        NumericValue scale = this_unit.getScale();
        CalriraNumber newDenominator;
        if (rationalComponents && scale.isExact()) {
            // A rational scale yields its denominator, so 3/4 gives 4; any other scale yields ONE.
            newDenominator = ((RationalNumber) scale).getDenominator();
        }
        else {
            newDenominator = ConstantReal.ONE;
        }

        DimensionList dimension = this_unit.getDimensionList();
        DimensionList newDimensionList;

        if (splitDimensionLists) {
            newDimensionList = DimensionMath.negativePart(dimension);
        }
        else {
            // Without splitting, the result is dimensionless.
            newDimensionList = EmptyDimensionList.INSTANCE;
        }

        return ScaledUnit.create(newDenominator, newDimensionList);
    }
}
