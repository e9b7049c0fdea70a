package calrira.date;

import calrira.core.AbstractRationalException;
import calrira.core.Interval;
import calrira.core.IntervalException;
import calrira.core.NumberMath;
import calrira.core.NumericValue;
import calrira.core.Real;
import calrira.core.Bounded;

public class DateInterval implements DateValue, Bounded {
    /** The lower bound of this date interval.  Must be nonnull. */
    private DateValue lower;

    /** The main value of this date interval.  Can be null. */
    private DateValue main;

    /** The upper bound of this date interval.  Must be nonnull. */
    private DateValue upper;

    /**
     * Create a date interval from an existing numeric Interval.  Each bound
     * (and the main value, if present) is wrapped in a CalendarDate.
     */
    public DateInterval(Interval interval){
        lower = new CalendarDate(interval.getLower());
        if(interval.getMain() != null){
            main = new CalendarDate(interval.getMain());
        }
        upper = new CalendarDate(interval.getUpper());
    }


    /**
     * Create a new date interval for the specified range (no main value)
     */
    private DateInterval(DateValue lower, DateValue upper){
        this.lower = lower;
        this.upper = upper;
        this.main = null;
    }

    /**
     * Create a new date interval with a main value specified
     */
    private DateInterval(DateValue a, DateValue b, DateValue c){
        lower = a;
        main  = b;
        upper = c;
    }

    /**
     * Construct a date interval from the two given values.
     * <p>
     * The values will automatically be normalized, i.e. if upper
     * is before lower, the values will be flipped.  This method will
     * return null if a and b cannot be compared.
     * @param a one end of the range
     * @param b the other end of the range
     * @return a new DateInterval starting at a and ending at b, or null if
     *         a and b cannot be compared.
     */
    static public DateValue construct(DateValue a, DateValue b){
        // Any result other than -1, 0 or 1 means the two dates are not comparable, so the default
        // case returns null instead of building an interval.
        switch(DateArithmetic.compare(a, b)){
            case -1:
                break;
            case  0:
                // Equal bounds collapse to the single value only when interval collapsing is
                // enabled; otherwise a zero-width interval is still built.
                if(Interval.collapseIntervals()){
                    return a;
                }
                break;
            case  1:
                // Bounds are swapped so that lower is never after upper, e.g. construct(later,
                // earlier) stores earlier as lower.
                return new DateInterval(b, a);
            default:
                return null;
        }

        return new DateInterval(a, b);
    }


    /**
     * Construct a date interval from the two given values, with a main value.
     * <p>
     * The values will automatically be normalized, i.e. if upper
     * is before lower, the values will be flipped.
     * @param a one end of the range
     * @param main the main value
     * @param b the other end of the range
     * @return a new DateInterval starting at a and ending at b
     * @throws IntervalException if the main value does not lie between a and b,
     *         or if a and b cannot be compared
     */
    static public DateValue construct(DateValue a, DateValue main, DateValue b) 
      throws AbstractRationalException {
        DateValue l, u, tmp;

        // With no main value this behaves exactly like the two-argument form, including returning
        // null for incomparable dates instead of throwing.
        if(main == null){
            return construct(a, b);
        }

        int s = DateArithmetic.compare(a, b);
        switch(s){
            case -1:
                l = a;
                u = b;
                break;
            case  0:
                // When the bounds are equal, the main value must equal them too; any other main
                // value cannot lie inside a zero-width interval.
                if(DateArithmetic.compare(a, main) == 0){
                    if(Interval.collapseIntervals()){
                        return a;
                    }else{
                        return new DateInterval(a, main, b);
                    }
                }else{
                    throw new IntervalException("DateInterval::construct: main value does not lie between bounds", true);
                }
            case  1:
                tmp = a;
                l = b;
                u = tmp;
                break;
            default:
                // Unlike the two-argument form, incomparable bounds throw here rather than
                // returning null.
                throw new IntervalException("DateInterval::construct: compare returned invalid value " + s, true);
        }
	
	//check if main really does lie between a and b
        if(DateArithmetic.compare(l, main) <= 0 && DateArithmetic.compare(main, u) <= 0){
            return new DateInterval(l, main, u);
        }

        throw new IntervalException("DateInterval::construct: main value does not lie between bounds", true);
    }


    /**
     * Construct an interval from two real numbers.  The underlying
     * argument must be a Real for this to succeed.
     */
    static public DateValue construct(NumericValue a, NumericValue b) throws AbstractRationalException {
        // Both values are cast to Real below, so anything that is not real is rejected first to
        // avoid a ClassCastException.
        if(!a.isReal() || !b.isReal()){
            throw new IntervalException("DateInterval.construct passed non-real values.", true);
        }

        return construct((Real)a, (Real)b);
    }

    /**
     * Construct an interval from three real numbers, or two real numbers for the
     * endpoints and null for the contents.  The three arguments must be real numbers
     * (the second can be null) for this to succeed.
     */
    static public DateValue construct(NumericValue a, NumericValue b, NumericValue c) 
      throws AbstractRationalException {
        // The middle value may be null, meaning no main value; casting null to Real is legal and
        // routes to the two-bound form.
        if(!a.isReal() || !c.isReal() || ((b != null) && (!b.isReal()))){
            throw new IntervalException("DateInterval.construct passed non-real values.", true);
        }

        return construct((Real)a, (Real)b, (Real)c);
    }


    /**
     * Construct a date interval from the two given Reals.
     * <p>
     * The values will automatically be normalized, i.e. if upper
     * is before lower, the values will be flipped.  This method will
     * return null if a and b cannot be compared.
     * @param a one end of the range
     * @param b the other end of the range
     * @return a new DateInterval starting at a and ending at b, or null if
     *         a and b cannot be compared.
     */
    static public DateValue construct(Real a, Real b) throws AbstractRationalException {
        // Bounds are compared numerically before wrapping, so the resulting CalendarDate bounds
        // keep lower not after upper.
        switch(NumberMath.compare(a, b)){
            case -1:
                break;
            case  0:
                if(Interval.collapseIntervals()){
                    // A collapsed interval is returned as a single CalendarDate rather than a
                    // DateInterval.
                    return new CalendarDate(a);
                }
                break;
            case  1:
                return new DateInterval(new CalendarDate(b), new CalendarDate(a));
            default:
                return null;
        }

        return new DateInterval(new CalendarDate(a), new CalendarDate(b));
    }


    /**
     * Construct a date interval from the three given Reals, with a main value.
     * <p>
     * The values will automatically be normalized, i.e. if upper
     * is before lower, the values will be flipped.
     * @param a one end of the range
     * @param main the main value
     * @param b the other end of the range
     * @return a new DateInterval starting at a and ending at b
     * @throws IntervalException if the main value does not lie between a and b,
     *         or if a and b cannot be compared
     */
    static public DateValue construct(Real a, Real main, Real b) 
      throws AbstractRationalException {
        Real l, u, tmp;

        if(main == null){
            return construct(a, b);
        }

        int s = NumberMath.compare(a, b);
        switch(s){
            case -1:
                l = a;
                u = b;
                break;
            case  0:
                // Equal bounds and an equal main value always collapse to one CalendarDate here,
                // even when interval collapsing is disabled, unlike the DateValue form.
                if(NumberMath.compare(a, main) == 0){
                    return new CalendarDate(a);
                }else{
                    throw new IntervalException("DateInterval::construct: main value does not lie between bounds", true);
                }
            case  1:
                tmp = a;
                l = b;
                u = tmp;
                break;
            default:
                throw new IntervalException("DateInterval::construct: compare returned invalid value " + s, true);
        }
	
        //check if main really does lie between a and b
        if(NumberMath.compare(l, main) <= 0 && NumberMath.compare(main, u) <= 0){
            return new DateInterval(new CalendarDate(l), new CalendarDate(main), new CalendarDate(u));
        }else{
            throw new IntervalException("DateInterval::construct: main value does not lie between bounds", true);
        }
    }


    /**
     * Return the low end of the range.
     */
    public DateValue getLowValue(){
        return lower;
    }

    /**
     * Return the upper end of the range.
     */
    public DateValue getUpperValue(){
        return upper;
    }

    /**
     * Return the main value of the range, or null if there is no main value
     */
    public DateValue getMainValue(){
        return main;
    }
    
    /**
     * The result has the same shape as this interval: a plain two-bound Interval when there is no
     * main value, otherwise one that carries the main value.
     */
    public NumericValue getJulian(){
        try{
            if(main == null){
                return Interval.construct(lower.getJulian(), upper.getJulian());
            }else{
                return Interval.constructWithMid(lower.getJulian(), main.getJulian(), upper.getJulian());
            }
        }catch(AbstractRationalException e){
            System.err.println("DateInterval.getJulian threw error: " + e);
            return null;
        }
    }

    /**
     * These Object accessors satisfy RangeValue and return the same objects as the typed getters.
     */
    public Object getMain(){
        return getMainValue();
    }

    public Object getUpper(){
        return getUpperValue();
    }
    
    public Object getLower(){
        return getLowValue();
    }

}
