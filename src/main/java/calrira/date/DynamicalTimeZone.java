/*
 * A single shared TimeZone whose offset is DateConverter.deltaT for the queried date, scaled by
 * 1000 and truncated to an int as TimeZone's milliseconds. The raw offset is 0 and daylight time
 * is always reported, so the whole offset surfaces as DST savings. inDaylightTime stores the time
 * it is given and a later getDSTSavings reuses it, so that result depends on whichever call came
 * last.
 */
package calrira.date;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DynamicalTimeZone extends TimeZone {

    private Date currentTime = null;

    public static final DynamicalTimeZone instance = new DynamicalTimeZone();


    private DynamicalTimeZone() {
        setID("TD");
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
        final double offsetDays = 2440587.5 + time / 86400000L;
        return (int) (DateConverter.deltaT(offsetDays) * 1000.0);
    }

    public int getDSTSavings() {
        if (currentTime == null) {
            System.err.println("DynamicalTimeTimeZone.getDSTSavings() called without a time!");
            return 0;
        } else {
            return getOffset(currentTime.getTime());
        }
    }

    public void setRawOffset(final int offset) {
        System.err.println("Something called DynamicalTimeTimeZone.setRawOffset!");
    }

    public Object clone() {
        System.err.println("Something called DynamicalTimeTimeZone.clone!");
        // Returns the shared instance itself rather than a copy.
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

        // Only year, month and day enter the sum: year 2000, month 0, day 1 gives tmpYear 9999 and
        // tmpMonth 13, and the integer terms then sum to 2451544.5, half a day before the 2451545
        // CalendarDate's test expects for noon.
        final double offsetDays = tmpYear * 365 + tmpYear / 4 - tmpYear / 100 + tmpYear / 400 - 1200820.5
                + (tmpMonth * 153 + 3) / 5 - 92 + day - 1;
        return (int) (DateConverter.deltaT(offsetDays) * 1000.0);
    }


    public String getDisplayName(final boolean daylight, final int style, final Locale locale) {
        if (style == SHORT) {
            return "TD";
        } else {
            return "Dynamical Time";
        }
    }


    public boolean hasSameRules(final TimeZone other) {
        return false;
    }

}
