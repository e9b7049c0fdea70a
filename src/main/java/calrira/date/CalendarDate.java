package calrira.date;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * A class that represents a specific date, held as a Calendar, a Julian
 * day, or both.  Conversions are relative to Jan 1, 2000, 12:00 in the
 * default timezone.
 */
public class CalendarDate implements DateValue {
    private static final int J2000_YEAR = 2000;

    /**
     * Both epoch fields are rebuilt together by initEpoch. Conversions rely on them agreeing.
     */
    private static Calendar j2000Calendar;

    private static calrira.core.Real j2000Julian;

    /**
     * Repeated constants.
     */

    private static final int MILLIS_PER_HOUR = 60 * 60 * 1000;

    private static final int MILLIS_PER_DAY = 24 * MILLIS_PER_HOUR;

    private static final int HALF_DAY_MILLIS = MILLIS_PER_DAY / 2;

    /**
     * The Julian date representation of this date, or null if not yet
     * calculated.
     */
    private calrira.core.Real julianValue;

    /**
     * The Calendar representation of this date, or null if not yet
     * calculated.
     */
    private Calendar calendar;

    // Initialize epoch Date objects
    static {
        // Fixes the epoch in the JVM default zone at class load.
        initEpoch(TimeZone.getDefault());
    }

    /**
     * Construct a date based on a calendar
     */
    public CalendarDate(final Calendar cal) {
        this.julianValue = null;
        this.calendar = cal;
    }

    /**
     * Construct a date based on a Julian date
     */
    public CalendarDate(final calrira.core.Real jd) {
        this.julianValue = jd;
        this.calendar = null;
    }

    /**
     * Construct a date based on a old-style date
     */
    public CalendarDate(final java.util.Date d) {
        this.julianValue = null;
        // Built in the default timezone.
        this.calendar = Calendar.getInstance();
        calendar.setTime(d);
    }

    public static void initEpoch(final TimeZone newDefaultTZ) {
        // Changes the JVM-wide default TimeZone, not just this class. Dates that already cached
        // values keep them.
        TimeZone.setDefault(newDefaultTZ);

        j2000Calendar = Calendar.getInstance();
        j2000Calendar.clear();
        j2000Calendar.set(J2000_YEAR, Calendar.JANUARY, 1, 12, 0, 0);

        j2000Julian = calendarToJulian(j2000Calendar);
    }

    Date getDate() {
        if (calendar == null) {
            // Cached so later calls reuse the same Calendar.
            calendar = julianToCalendar(julianValue);
            return calendar.getTime();
        } else {
            return calendar.getTime();
        }
    }

    public calrira.core.Real toJulian() {
        if (julianValue != null) {
            return julianValue;
        }

        julianValue = calendarToJulian(calendar);
        return julianValue;
    }


    /**
     * Return a Julian date Real which represents this Calendar date.
     * Dates before the calendar's Gregorian change use the Julian calendar.
     */
    public static calrira.core.Real calendarToJulian(final Calendar cal) {
        int tmpEra;
        int year;
        int month;
        int day;
        int timeOfDayMillis;
        int tmpDeltaT;
        {
            tmpEra = cal.get(Calendar.ERA);
            year = cal.get(Calendar.YEAR);
            month = cal.get(Calendar.MONTH) + 1; // Fix zero-basing
            day = cal.get(Calendar.DAY_OF_MONTH);
            timeOfDayMillis = (cal.get(Calendar.HOUR_OF_DAY) * MILLIS_PER_HOUR)
                    + (cal.get(Calendar.MINUTE) * 60 * 1000)
                    + (cal.get(Calendar.SECOND) * 1000)
                    + cal.get(Calendar.MILLISECOND);
            // Zone offset plus DST offset, subtracted below to turn local time into UTC.
            tmpDeltaT = cal.get(Calendar.ZONE_OFFSET);

            if (cal.getTimeZone().inDaylightTime(cal.getTime())) {
                tmpDeltaT += cal.get(Calendar.DST_OFFSET);
            }
        }

        if (tmpEra == GregorianCalendar.BC) {
            // There is no year 0:  1 BC becomes year 0.
            year = 1 - year;
        }

        boolean isGregorian = true;

        // Calendars that are not GregorianCalendar are always treated as Gregorian.
        if (cal instanceof GregorianCalendar) {
            isGregorian = !cal.getTime().before(((GregorianCalendar) cal).getGregorianChange());
        }

        // a is 1 for January and February and 0 otherwise. m then runs from 0 for March to 11 for
        // February.
        int a = (14 - month) / 12;
        int y = year + 4800 - a;
        int m = month + 12 * a - 3;

        int tmpOffset;

        if (isGregorian) {
            // Gregorian calendar; the extra terms round correctly for negative years.
            if (y >= 0) {
                tmpOffset = (y / 4) - (y / 100) + (y / 400) - 32045;
            } else {
                // Java division truncates toward zero. For y = -1, y/4 gives 0 but (y-3)/4 gives
                // -1, the floor.
                tmpOffset = ((y - 3) / 4) - ((y - 99) / 100) + ((y - 399) / 400) - 32045;
            }
        } else {
            // Julian calendar
            if (y >= 0) {
                tmpOffset = (y / 4) - 32083;
            } else {
                tmpOffset = ((y - 3) / 4) - 32083;
            }
        }

        // For 2000-01-01: y = 6799, m = 10, 306 + 2481635 - 30397 + 1 = 2451545.
        int julian = day + ((153 * m + 2) / 5) + (365 * y) + tmpOffset;

        try {
            // The minus half day makes whole Julian days fall at noon UTC. 12:00 in a UTC+1 zone
            // gives (43200000 - 3600000 - 43200000) / 86400000 = -1/24.
            final calrira.core.Real dayFraction =
                    calrira.core.RationalNumber.of(timeOfDayMillis - tmpDeltaT - HALF_DAY_MILLIS, MILLIS_PER_DAY);

            final calrira.core.NumericValue jd = calrira.core.IntervalSupport.add(
                    calrira.core.CalriraNumber.ofInt(julian),
                    dayFraction);

            if (jd.isReal()) {
                return (calrira.core.Real) jd;
            }
        } catch (calrira.core.AbstractRationalException nee) {
            System.err.println("CalendarDate.calculateJulian:  Unexpected numeric exception:\n " + nee.getMessage());
            // Fall through.
        }

        // Reached only when the exact sum throws or is not real.
        System.err.println("Falling back to dumb Julian day calculation.  This should be considered a bug.");
        // Dumb calculation if the above fails
        return new calrira.core.DoubleReal(year * 365 + (year / 4) - (year / 100) + (year / 400) - 1200820.5 + ((153 * month + 3) / 5)
                - 92 + day - 1 + ((timeOfDayMillis - tmpDeltaT) / MILLIS_PER_DAY));

    }

    /**
     * Calculates a Calendar from a Julian date.
     */
    public static Calendar julianToCalendar(final calrira.core.Real jd) {
        final double daysSincej2000;
        try {
            // Passes through a double, so precision finer than what a double holds near J2000 is
            // lost. A numeric exception returns null.
            daysSincej2000 = calrira.core.IntervalSupport.subtract(jd, j2000Julian).toDouble();
        } catch (calrira.core.AbstractRationalException nee) {
            System.err.println("CalendarDate.calculateCalendar: Somehow got a numeric exception:\n " + nee);
            return null;
        }


        Calendar result = (Calendar) j2000Calendar.clone();
        // Rounded to the nearest millisecond, since Calendar holds whole milliseconds.
        long resultMillis = Math.round(j2000Calendar.getTimeInMillis() + (daysSincej2000 * MILLIS_PER_DAY));
        result.setTimeInMillis(resultMillis);
        return result;
    }


    public static Calendar newEpochCalendar() {
        // Returns a copy, so callers can change it without moving the shared epoch.
        return (Calendar) j2000Calendar.clone();
    }

    /**
     * A small program to test these date calculations
     */
    public static void main(String[] args) {
        DateFormat dateFormat = new SimpleDateFormat("G yyyy-MM-dd hh:mm:ss.SSS a (E) zzzz");

        System.out.println("Calculated  Correct");

        Calendar cal = java.util.Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        cal.clear();
        cal.set(1993, 0, 1, 12, 0, 0);

        calrira.core.Real julian = CalendarDate.calendarToJulian(cal);
        System.out.println(julian.toString() + "\n2448989 (should match this)");
        System.out.println(dateFormat.format(cal.getTime()));
        System.out.println(dateFormat.format(CalendarDate.julianToCalendar(julian).getTime()));

        // Second test -- an easy one
        cal.clear();
        cal.set(2000, 0, 1, 12, 0, 0);

        julian = CalendarDate.calendarToJulian(cal);
        System.out.println(julian.toString() + "\n2451545 (should match this)");
        System.out.println(dateFormat.format(cal.getTime()));
        System.out.println(dateFormat.format(CalendarDate.julianToCalendar(julian).getTime()));

        // Third test (now)
        cal = java.util.Calendar.getInstance();

        julian = CalendarDate.calendarToJulian(cal);
        System.out.println("Now is " + julian.toString());
        System.out.println(dateFormat.format(cal.getTime()));
        System.out.println(dateFormat.format(CalendarDate.julianToCalendar(julian).getTime()));

        // Fourth test (now)
        cal = java.util.Calendar.getInstance();

        julian = CalendarDate.calendarToJulian(cal);
        System.out.println("Now is " + julian.toString());

        DateFormat iuFormat = (DateFormat) dateFormat.clone();
        iuFormat.setTimeZone(TimeZone.getTimeZone("America/Indianapolis"));
        System.out.println(iuFormat.format(cal.getTime()));
        System.out.println(iuFormat.format(CalendarDate.julianToCalendar(julian).getTime()));

        // Fifth test (January 1, 1CE)
        cal.clear();
        cal.set(1, 0, 1, 12, 0, 0);

        julian = CalendarDate.calendarToJulian(cal);
        System.out.println(dateFormat.format(cal.getTime()));
        System.out.println(dateFormat.format(CalendarDate.julianToCalendar(julian).getTime()));
        System.out.println(julian.toString());

        // Sixth test (December 31, 1BC)
        cal.clear();
        // Year 0 in a lenient calendar rolls over to December 31, 1 BC.
        cal.set(0, 11, 31, 12, 0, 0);
        System.out.println(dateFormat.format(cal.getTime()));
        julian = CalendarDate.calendarToJulian(cal);
        System.out.println(dateFormat.format(CalendarDate.julianToCalendar(julian).getTime()));
        System.out.println(julian.toString());
    }

    /**
     * Get the date, in julian days, represented by this object.
     */
    public calrira.core.NumericValue getJulian() {
        // May compute and cache the Julian value from the calendar.
        return toJulian();
    }

}
