/*
 * A single shared TimeZone that reports TAI minus UTC, from LeapSeconds, as its offset in
 * milliseconds. Like DynamicalTimeZone it has raw offset 0 and always reports daylight time, so
 * the leap-second offset shows up through getDSTSavings, which reuses the time last passed to
 * inDaylightTime. Both getOffset forms convert their input to a Julian day and go through
 * taiOffset; evaluation or numeric failures are printed and give an offset of 0.
 */
package calrira.date;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * TAI implemented as a java.util.TimeZone so that dates can be
 * formatted and compared in it.
 */
public class TAITimeZone extends TimeZone {

    private Date currentTime = null;

    public static final TAITimeZone instance = new TAITimeZone();

    private TAITimeZone() {
        setID("TAI");
    }

    public boolean inDaylightTime(final Date time) {
        currentTime = time;
        return true;
    }

    public boolean useDaylightTime() {
        return true;
    }

    public int getRawOffset() {
        return 0;
    }

    public int getOffset(final long time) {
        // Julian day of the given time; 2440587.5 is the Julian day of 1970-01-01
        final double offsetDays = 2440587.5 + (time / 86400000L);
        try {
            return (int) taiOffset(new calrira.core.DoubleReal(offsetDays));
        } catch (calrira.expr.ExpressionException eee) {
            System.err.println("TAITimeZone.getOffset() had an evaluation exception:\n  " + eee);
        } catch (calrira.core.AbstractRationalException nfe) {
            System.err.println("TAITimeZone.getOffset() had a numeric exception:\n  " + nfe);
        }

        return 0;
    }

    public int getDSTSavings() {
        if (currentTime == null) {
            System.err.println("TAITimeZone.getDSTSavings() called without a time!");
            return 0;
        } else {
            return getOffset(currentTime.getTime());
        }
    }

    /**
     * setRawOffset and clone only report that they were called.
     */
    public void setRawOffset(final int offset) {
        System.err.println("Something called TAITimeZone.setRawOffset!");
    }


    public Object clone() {
        // Returns the shared instance itself rather than a copy.
        System.err.println("Something called TAITimeZone.clone!");
        return this;
    }

    public int getOffset(final int era, final int year, final int month, final int day, final int ignored_day_of_week,
                         final int millis) {
        int tmpYear = year;
        int tmpMonth = month;
        tmpMonth++; // 0 - 11 -> 1 - 12
        tmpYear += 8000;
        if (tmpMonth < 3) {
            tmpYear--;
            tmpMonth += 12;
        }

        // Unlike getOffset(long), this form includes the time of day: year 2000, month 0, day 1
        // with millis 43200000 gives 2451544.5 + 0.5 = 2451545.
        final double offsetDays = tmpYear * 365 + tmpYear / 4 - tmpYear / 100 + tmpYear / 400 - 1200820.5
                + (tmpMonth * 153 + 3) / 5 - 92 + day - 1
                + (millis / 86400000.0);
        try {
            // taiOffset yields a long; the cast narrows it to TimeZone's int milliseconds.
            return (int) taiOffset(new calrira.core.DoubleReal(offsetDays));
        } catch (calrira.expr.ExpressionException eee) {
            System.err.println("TAITimeZone.getOffset(lots of arguments) had an evaluation exception:\n  " + eee);
        } catch (calrira.core.AbstractRationalException nfe) {
            System.err.println("TAITimeZone.getOffset(lots of arguments) had a numeric exception:\n  " + nfe);
        }

        return 0;
    }

    public String getDisplayName(final boolean daylight, final int style, final Locale locale) {
        if (style == SHORT) {
            return "TAI";
        } else {
            return "International Atomic Time";
        }
    }


    public boolean hasSameRules(final TimeZone other) {
        return false;
    }


    /**
     * Get the offset of the TAI timescale from UTC at the given Julian day.
     */
    private long taiOffset(final calrira.core.Real offsetDays)
            throws calrira.expr.ExpressionException, calrira.core.AbstractRationalException {

        // Multiplying TAI minus UTC by THOUSAND and converting with toLongExact gives the offset
        // as a long count of milliseconds.
        return calrira.units.UnitMath.toLongExact(calrira.units.UnitMath.multiply(
                calrira.units.SimpleUnit.ofScale(LeapSeconds.getTAIMinusUTC(offsetDays)), calrira.units.SimpleUnit.THOUSAND));
    }
}
