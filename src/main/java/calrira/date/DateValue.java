package calrira.date;

import calrira.core.NumericValue;

/**
 * A DateValue is an arbitrary value that corresponds to a date or interval
 * of dates.  Each DateValue must have a getJulian() NumericValue for
 * approximate conversion to Julian dates.
 */
public interface DateValue {

    /** Get a (possibly approximate) Julian date for this DateValue */
    NumericValue getJulian();
}
