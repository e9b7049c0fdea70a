package calrira.date;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses dates in the ISO 8601 forms 2024-05-01, 2024-05-01T12:30,
 * 2024-05-01T12:30:15 and 2024-05-01T12:30:15.250, optionally followed by
 * Z (UTC) or an offset such as +02:00.  Without a zone the date is read in
 * the default time zone.
 */
public class IsoDateParser implements DateParser {

    /**
     * Groups: 1 to 3 date, 4 and 5 hour and minute, 6 second, 7 fraction, 8 zone; seconds need a
     * time, and a fraction needs seconds.
     */
    private static final Pattern isoPattern = Pattern.compile(
        "(\\d{4})-(\\d{2})-(\\d{2})"
        + "(?:[T ](\\d{2}):(\\d{2})(?::(\\d{2})(?:[.,](\\d+))?)?)?"
        + "\\s*(Z|[+-]\\d{2}(?::?\\d{2})?)?");

    public String getName() {
        return "ISO8601";
    }

    /**
     * Returns the date, or null if the text is not an ISO 8601 date.
     */
    public DateValue parse(String str) {
        Matcher m = isoPattern.matcher(str.trim());
        if (!m.matches()) {
            return null;
        }

        Calendar cal = CalendarDate.newEpochCalendar();
        // Clearing makes absent time fields zero.
        cal.clear();
        // Non-lenient, so out-of-range fields fail at getTimeInMillis instead of rolling over.
        cal.setLenient(false);
        String zone = m.group(8);
        if (zone == null) {
            cal.setTimeZone(TimeZone.getDefault());
        } else if (zone.equals("Z")) {
            cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        } else {
            // A custom ID such as GMT+02:00 or GMT+0200.
            cal.setTimeZone(TimeZone.getTimeZone("GMT" + zone));
        }

        // Calendar months count from zero.
        cal.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1,
                Integer.parseInt(m.group(3)));
        if (m.group(4) != null) {
            cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m.group(4)));
            cal.set(Calendar.MINUTE, Integer.parseInt(m.group(5)));
        }
        if (m.group(6) != null) {
            cal.set(Calendar.SECOND, Integer.parseInt(m.group(6)));
        }
        if (m.group(7) != null) {
            // Only milliseconds are kept: ".25" is 250 ms, ".123456" is 123 ms.
            cal.set(Calendar.MILLISECOND, Integer.parseInt((m.group(7) + "00").substring(0, 3)));
        }

        try {
            // A non-lenient calendar rejects fields such as month 13 here.
            cal.getTimeInMillis();
        } catch (IllegalArgumentException iae) {
            return null;
        }
        return new CalendarDate(cal);
    }
}
