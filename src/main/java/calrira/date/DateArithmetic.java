/*
 * Static date operations over DateValue objects, all computed on their Julian-day numbers: adding
 * day-dimensioned units, differences and comparison, interval bounds and min, max, intersection
 * and union, UTC formatting, and truncation to a calendar field. Most results come from running
 * IntervalSupport on getJulian() values and rewrapping with create, which yields a CalendarDate
 * for a single real and a DateInterval for an interval. Calendar-based work goes through
 * toCalendar, which clones CalendarDate's epoch calendar, sets the requested zone, then sets the
 * instant. Two static values are shared: dayInterval, one millisecond as a fraction of a day, and
 * dayUnit, the registry's "day" unit, cached on first use.
 */
package calrira.date;

import calrira.core.RationalNumber;
import calrira.units.Unit;

import java.util.Calendar;
import java.util.TimeZone;

public class DateArithmetic {

    // The below value is the interval in days of a single millisecond
    private static calrira.core.Real dayInterval;

    static {
        try {
            // Built from the integer pair 1 and 86400000, the number of milliseconds in a day (24
            // * 60 * 60 * 1000); isWholeDay divides Julian values by it.
            dayInterval = RationalNumber.of(1, 86400000);
        } catch (calrira.core.ConversionException cee) {
        }

    }


    /**
     * Construct a new date or date interval from a Julian value.
     */
    public static DateValue create(final calrira.core.NumericValue interval) throws calrira.core.IntervalException {
        // The interval test comes first: an interval becomes a DateInterval, a plain real becomes
        // a CalendarDate holding that Julian day, and anything that is neither is rejected.
        if (interval.isInterval()) {
            return new DateInterval((calrira.core.Interval) interval);
        } else if (interval.isReal()) {
            return new CalendarDate((calrira.core.Real) interval);
        } else {
            throw new calrira.core.IntervalException("DateInterval.construct passed non-real values.",
                    true);
        }
    }


    /**
     * Find the difference of two dates expressed in a unit of "days."
     */
    private static Unit dayUnit = null;

    /**
     * Subtracts d2's Julian value from d1's, so a later d1 gives a positive result, wraps the
     * difference as a dimensionless scale and multiplies it by the day unit; Julian days 2451545.5
     * and 2451545 give 0.5 times day.
     */
    public static Unit differenceInDays(final DateValue d1, final DateValue d2,
                                        final calrira.units.UnitRegistry registry)
            throws calrira.core.AbstractRationalException {

        // The unit is fetched only on the first call of this method or addUnitToDate; later calls
        // reuse it, so a different registry passed afterwards does not change which "day" is used.
        if (dayUnit == null) {
            dayUnit = registry.getUnit("day");
        }

        Unit diff = calrira.units.SimpleUnit.ofScale(
                calrira.core.IntervalSupport.subtract(d1.getJulian(),
                        d2.getJulian()));
        return calrira.units.UnitMath.multiply(diff, dayUnit);
    }

    /**
     * Add a time interval (must have same dimensions as "day") to this date
     */
    public static DateValue addUnitToDate(final DateValue self, Unit interval,
                                          final calrira.units.UnitRegistry registry)
            throws calrira.errors.DimensionException,
            calrira.core.AbstractRationalException {

        if (dayUnit == null) {
            dayUnit = registry.getUnit("day");
        }

        // Dividing by the day unit leaves a dimensionless scale in days, e.g. 36 hours becomes 1.5
        // when the registry defines an hour as 1/24 day, which can then be added directly to a
        // Julian day count.
        interval = calrira.units.UnitMath.divide(interval, dayUnit);

        // Anything still carrying dimensions after the division, such as a length, is not a span
        // of time; the exception carries the leftover dimensions.
        if (!calrira.units.UnitMath.isDimensionless(interval)) {
            throw new calrira.errors.DimensionException("Interval does not have the "
                    + "same dimensions as \"day\".",
                    interval.getDimensionList());
        }

        // The sum is an interval when either the date or the scale is one; the branches below wrap
        // each kind.
        calrira.core.NumericValue newDate = calrira.core.IntervalSupport.add(self.getJulian(),
                interval.getScale());

        if (newDate.isReal()) {
            return new CalendarDate((calrira.core.Real) newDate);
        } else if (newDate.isInterval()) {
            return new DateInterval((calrira.core.Interval) newDate);
        } else {
            throw new calrira.errors.NotRealException("DateMath.add: Time Interval is not real: " +
                    newDate);
        }
    }


    /**
     * Compare two dates.
     */
    public static int compare(final DateValue d1, final DateValue d2) {
        // Identical references compare equal without reading their Julian values.
        if (d1 == d2) {
            return 0;
        }

        // The sign follows IntervalSupport.compare on the Julian days; either exception is
        // reported on standard output and turned into 0, so such dates compare as equal.
        try {
            return calrira.core.IntervalSupport.compare(d1.getJulian(), d2.getJulian());
        } catch (calrira.core.AbstractRationalException nee1) {
            System.out.println("Warning:  Dates were somehow constructed with non-real parts.");
            return 0;
        } catch (calrira.core.IntervalOverlapException ioe) {
            System.out.println("Warning:  Dates were somehow constructed with non-real parts.");
            return 0;
        }
    }

    /**
     * Return the lower value of this interval (or just the date if this
     * is not an interval).
     */
    public static DateValue infimum(final DateValue self) {
        // Only a DateInterval carries separate bounds; any other DateValue serves as its own
        // lower, main and upper value.
        if (self instanceof DateInterval) {
            return ((DateInterval) self).getLowValue();
        } else {
            return self;
        }
    }

    /**
     * Return the upper value of this interval (or just the date if this
     * is not an interval).
     */
    public static DateValue supremum(final DateValue self) {
        // Same dispatch as infimum, returning the upper bound.
        if (self instanceof DateInterval) {
            return ((DateInterval) self).getUpperValue();
        } else {
            return self;
        }
    }

    /**
     * Return the main value of this interval (or just the date if this
     * is not an interval).
     */
    public static DateValue mainValue(final DateValue self) {
        // Same dispatch as infimum, returning the main value.
        if (self instanceof DateInterval) {
            return ((DateInterval) self).getMainValue();
        } else {
            return self;
        }
    }

    /**
     * Works on the Julian values and rebuilds through create, so the kind IntervalSupport.min
     * returns decides whether a CalendarDate or a DateInterval comes back.
     */
    public static DateValue min(final DateValue self,
                                              final DateValue arg)
            throws calrira.core.IntervalException, calrira.core.AbstractRationalException {
        return create(calrira.core.IntervalSupport.min(self.getJulian(), arg.getJulian()));
    }

    public static DateValue max(final DateValue self,
                                            final DateValue arg)
            throws calrira.core.IntervalException,
            calrira.core.AbstractRationalException {
        return create(calrira.core.IntervalSupport.max(self.getJulian(), arg.getJulian()));
    }

    /**
     * Same pattern as min and max; a result that is neither real nor an interval makes create
     * throw IntervalException.
     */
    public static DateValue intersection(final DateValue self,
                                     final DateValue arg)
            throws calrira.core.IntervalException,
            calrira.core.AbstractRationalException {
        return create(calrira.core.IntervalSupport.intersect(self.getJulian(), arg.getJulian()));
    }


    public static DateValue union(final DateValue self,
                                              final DateValue arg)
            throws calrira.core.IntervalException,
            calrira.core.AbstractRationalException {
        return create(calrira.core.IntervalSupport.union(self.getJulian(), arg.getJulian()));

    }

    /**
     * Shared by every formatDate call; DefaultOutputDateFormatter synchronizes on its inner
     * DateFormat because it resets the zone on each use.
     */
    private static final DefaultOutputDateFormatter defaultFormatter =
            new DefaultOutputDateFormatter("G yyyy-MM-dd HH:mm:ss.SSS z");

    /**
     * formatDate always passes this zone, so output is in UTC whatever the environment's default
     * zone is.
     */
    private static final TimeZone utcZone = TimeZone.getTimeZone("UTC");


    // True when the Julian value is not a whole number of milliseconds,
    // or when that can't be determined.
    public static boolean isWholeDay(final DateValue v1) {
        // The remainder after dividing by one millisecond's share of a day is zero just when the
        // value is a whole number of milliseconds: Julian day 2451545 gives remainder 0 and so
        // false, while adding half a millisecond gives a nonzero remainder and true.
        final calrira.core.NumericValue julian = v1.getJulian();
        try {
            final calrira.core.NumericValue remainder =
                    calrira.core.IntervalSupport.remainder(julian, dayInterval);
            if (calrira.core.IntervalSupport.compare(remainder, calrira.core.ConstantReal.ZERO) != 0) {
                return true;
            }
            return false;
        } catch (calrira.core.AbstractRationalException nee) {
            // A failed remainder or comparison counts as true, which sends formatDate to the "JD"
            // formatter.
            return true;
        } catch (calrira.core.IntervalOverlapException ioe) {
            return true;
        }
    }


    /**
     * Format a date between # marks in UTC, using the "JD" formatter when
     * the value is not a whole number of milliseconds.
     */
    public static String formatDate(final DateValue value, final calrira.expr.Environment env) {
        String result;

        // The default pattern resolves only to milliseconds, so values that fall between
        // milliseconds go to the "JD" formatter, looked up by name on each call and taken from the
        // first lookup that knows it.
        if (isWholeDay(value)) {
            JulianFormatter julianFormat = env.getDateFormatterManager().getFormatter("JD");
            result = "# " + julianFormat.format(value, utcZone, env) + " #";
        } else {
            result = "# " + defaultFormatter.format(value, utcZone, env) + " #";
        }

        return result;
    }

    /**
     * Truncate the date to the start of the given Calendar field in the
     * given timezone, then add offset units of that field.  Intervals are
     * handled point by point.
     */
    public static DateValue beginPlusOffset(DateValue date,
                                            TimeZone zone, int start, int offset)
            throws calrira.expr.ArgumentException, calrira.core.AbstractRationalException {
        // A CalendarDate is truncated directly; a DateInterval recurses on each of its bound dates
        // and rebuilds the interval; any other DateValue falls through to its Julian value when
        // that is a single real.
        if (date instanceof CalendarDate) {
            return beginOfField((CalendarDate) date, zone, start, offset);
        } else if (date instanceof DateInterval) {
            DateInterval interval = (DateInterval) date;
            DateValue lower = interval.getLowValue();
            DateValue main = interval.getMainValue();
            DateValue upper = interval.getUpperValue();
            DateValue newLower = beginPlusOffset(lower, zone, start, offset);
            DateValue newMain = null;
            // The main value may be null, and then the rebuilt interval is constructed without
            // one.
            if (main != null) {
                newMain = beginPlusOffset(main, zone, start, offset);
            }
            DateValue newUpper = beginPlusOffset(upper, zone, start, offset);
            return DateInterval.construct(newLower, newMain, newUpper);
        }

        // Reached only by DateValues that are neither CalendarDate nor DateInterval.
        final calrira.core.NumericValue julianValue = date.getJulian();
        if (julianValue.isReal()) {
            return (DateValue) beginOfFieldFromJulian((calrira.core.Real) julianValue,
                    zone, start, offset);
        }

        throw new calrira.expr.ArgumentException("DateMath.beginPlusOffset:  Unexpected argument type " +
                date, null);
    }

    private static CalendarDate beginOfField(final CalendarDate date,
                                             final TimeZone zone,
                                             final int start, final int offset)
            throws calrira.expr.ArgumentException, calrira.core.AbstractRationalException {

        // The fields are read in the requested zone, so the start of a day means local midnight
        // there: 03:00 UTC truncated to DATE in a UTC-5 zone gives midnight of the previous day in
        // that zone.
        final Calendar cal = toCalendar(date, zone);

        // Save off all fields before clearing the calendar
        final int era = cal.get(Calendar.ERA);
        final int year = cal.get(Calendar.YEAR);
        final int month = cal.get(Calendar.MONTH);
        final int day = cal.get(Calendar.DATE);
        final int hour = cal.get(Calendar.HOUR_OF_DAY);
        final int minute = cal.get(Calendar.MINUTE);
        final int second = cal.get(Calendar.SECOND);
        final int milli = cal.get(Calendar.MILLISECOND);

        // After clear(), every field not set below falls back to its minimum, such as midnight or
        // minute zero; ERA is set again because a bare year is read as AD, so a BC date would
        // otherwise move to the matching AD year.
        cal.clear();
        cal.set(Calendar.ERA, era);

        // start picks the finest field kept, e.g. MONTH on 14 March 10:30 gives 1 March 00:00.
        switch (start) {
            case Calendar.YEAR:
                cal.set(year, Calendar.JANUARY, 1);
                break;

            case Calendar.MONTH:
                cal.set(year, month, 1);
                break;

            case Calendar.DATE:
                cal.set(year, month, day);
                break;

            case Calendar.HOUR_OF_DAY:
                cal.set(year, month, day, hour, 0);
                break;

            case Calendar.MINUTE:
                cal.set(year, month, day, hour, minute);
                break;

            case Calendar.SECOND:
                cal.set(year, month, day, hour, minute, second);
                break;

            // Calendar.set has no overload that takes milliseconds, so they are added after the
            // second-level set, giving back the original instant.
            case Calendar.MILLISECOND:
                cal.set(year, month, day, hour, minute, second);
                cal.add(Calendar.MILLISECOND, milli);
                break;

            // Any other field constant, such as DAY_OF_WEEK, is rejected.
            default:
                throw new calrira.expr.ArgumentException("DateMath.beginPlusOffset passed invalid offset field " + start + ".", null);
        }

        // The offset counts in units of the same field with Calendar carrying into larger fields,
        // so MONTH with offset 1 on 1 December gives 1 January of the next year; the length
        // methods pair offsets 1 and 0 to get a period's bounds.
        if (offset != 0) {
            cal.add(start, offset);
        }

        // The new CalendarDate holds the Calendar in the requested zone; its Julian value is
        // computed from it only when first asked for.
        return new CalendarDate(cal);

    }


    /**
     * Get the Calendar from a Date or Time specifying a zone of the calendar.
     * If the date is interval-based, throws a IntervalException.
     */
    private static Calendar getCalendar(final DateValue date, final TimeZone zone)
            throws calrira.core.IntervalException {
        // A DateValue that is not a CalendarDate is wrapped as a CalendarDate built from its
        // Julian value, which must be a single real; intervals are refused.
        if (date instanceof CalendarDate) {
            return toCalendar((CalendarDate) date, zone);
        } else {
            final calrira.core.NumericValue julianValue = date.getJulian();
            if (julianValue.isReal()) {
                return toCalendar(new CalendarDate((calrira.core.Real) julianValue),
                        zone);
            } else {
                throw new calrira.core.IntervalException("DateMath.getDateInTimezone: not supported for date intervals.",
                        false);
            }
        }
    }


    /**
     * Get a Calendar representing this date.  You must specify the timezone,
     * which can't always be inferred.
     * if timezone is null, it's interpreted as "default timezone".
     */
    private static Calendar toCalendar(final CalendarDate date, final TimeZone zone) {

        // Cloning the epoch calendar gives the same Calendar class and settings CalendarDate uses;
        // with a null zone the clone keeps the zone that was the default at the last initEpoch
        // call.
        Calendar cal = CalendarDate.newEpochCalendar();

        if (zone != null) {
            cal.setTimeZone(zone);
        }

        // getDate may build and cache the date's own Calendar from its Julian value as a side
        // effect.
        cal.setTime(date.getDate());

        return cal;
    }

    private static CalendarDate beginOfFieldFromJulian(final calrira.core.Real julian,
                                                       final TimeZone zone,
                                                       final int start, final int offset)
            throws calrira.expr.ArgumentException, calrira.core.AbstractRationalException {
        // Wrapping the Julian value lets the Calendar-based truncation path be reused.
        CalendarDate cd = new CalendarDate(julian);
        return beginOfField(cd, zone, start, offset);
    }

    /**
     * Return the length of the day containing this date, in days.
     */
    public static Unit lengthOfDay(final DateValue arg,
                                     final TimeZone zone,
                                     final calrira.units.UnitRegistry registry)
            throws calrira.expr.ArgumentException, calrira.core.AbstractRationalException, calrira.core.IntervalException {
        // Interval arguments are refused before any truncation is done.
        if (isInterval(arg)) {
            throw new calrira.core.IntervalException("DateMath: lengthOfDay not currently implemented for interval arguments.",
                    false);
        }

        // Start of the next day minus start of this one in the given zone, so a day that crosses a
        // daylight-saving change gives 23/24 or 25/24 of a day.
        return differenceInDays(
                beginPlusOffset(arg, zone, Calendar.DATE, 1),
                beginPlusOffset(arg, zone, Calendar.DATE, 0),
                registry);
    }

    /**
     * Return the length of the month containing this date, in days.
     */
    public static Unit lengthOfMonth(final DateValue arg,
                                            final TimeZone zone,
                                            final calrira.units.UnitRegistry registry)
            throws calrira.expr.ArgumentException, calrira.core.AbstractRationalException, calrira.core.IntervalException {
        if (isInterval(arg)) {
            throw new calrira.core.IntervalException("DateMath: lengthOfMonth not currently implemented for interval arguments.",
                    false);
        }

        // Start of next month minus start of this one: a date in February of a leap year gives 1
        // March minus 1 February, 29 days.
        return differenceInDays(
                beginPlusOffset(arg, zone, Calendar.MONTH, 1),
                beginPlusOffset(arg, zone, Calendar.MONTH, 0),
                registry);
    }

    /**
     * Return the length of the year containing this date, in days.
     */
    public static Unit lengthOfYear(final DateValue arg,
                                    final TimeZone zone,
                                    final calrira.expr.Environment env)
            throws calrira.expr.ArgumentException, calrira.core.AbstractRationalException, calrira.core.IntervalException {
        if (isInterval(arg)) {
            throw new calrira.core.IntervalException("DateMath: lengthOfYear not currently implemented for interval arguments.",
                    false);
        }

        // Same as the day and month cases, but the registry comes from the environment's unit
        // manager; a date in 2024 gives 366 days.
        return differenceInDays(
                beginPlusOffset(arg, zone, Calendar.YEAR, 1),
                beginPlusOffset(arg, zone, Calendar.YEAR, 0),
                env.getUnitManager());
    }


    /**
     * Return a Calendar field of this date in the given timezone.
     */
    public static int getCalendarField(final DateValue arg,
                                       final TimeZone zone,
                                       final int field)
            throws calrira.core.IntervalException {
        // The field is read in the given zone: HOUR_OF_DAY for 03:00 UTC read in a UTC-5 zone is
        // 22.
        return getCalendar(arg, zone).get(field);
    }


    /**
     * Decided by the Julian value alone, whatever the DateValue's class.
     */
    public static boolean isInterval(final DateValue v) {
        return v.getJulian().isInterval();
    }

}
