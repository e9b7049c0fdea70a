package calrira.date;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * A basic date formatter built on a java.text.DateFormat.
 */
public class DefaultOutputDateFormatter implements JulianFormatter {
    /**
     * The Java date formatter used to achieve the results.
     */
    private DateFormat formatter;

    /**
     * A constructor to use when configuring via a text description
     *
     * @param format A format description, in the format expected by
     *               SimpleDateFormat.
     */
    public DefaultOutputDateFormatter(final String format) {
        formatter = new SimpleDateFormat(format);
    }

    /**
     * The given DateFormat is held and used as is, and its timezone is changed on every call.
     */
    public DefaultOutputDateFormatter(final DateFormat inFormatter) {
        this.formatter = inFormatter;
    }

    public String formatJulian(final calrira.core.Real jd, final TimeZone zone,
            final calrira.expr.Environment env) {
        return formatDate(CalendarDate.julianToCalendar(jd).getTime(), zone, env);
    }

    public String formatDate(final java.util.Date date, final TimeZone zone, final calrira.expr.Environment env) {
        // The DateFormat is stateful and its zone is set per call, so the zone change and the
        // format must happen under one lock.
        synchronized (formatter) {
            // A null zone falls back to the environment's default timezone.
            if (zone != null) {
                formatter.setTimeZone(zone);
            } else {
                formatter.setTimeZone(env.getDefaultTimeZone());
            }
            return formatter.format(date);
        }
    }


    /**
     * Format a date, or an interval as "[lower, main, upper]".
     */
    public String format(final DateValue d, final TimeZone zone, final calrira.expr.Environment env) {
        String result;
        if (d instanceof CalendarDate) {
            final CalendarDate cd = (CalendarDate) d;
            result = formatDate(cd.getDate(), zone, env);
        } else {
            final calrira.core.NumericValue jd = d.getJulian();
            if (jd.isInterval()) {
                final calrira.core.Interval interval = (calrira.core.Interval) jd;
                final StringBuffer buf = new StringBuffer("[");

                // An interval prints as "[lower, main, upper]", or "[lower, upper]" when there is
                // no main value.
                buf.append(formatJulian(interval.getLower(), zone, env) + ", ");

                final calrira.core.Real julianMain = interval.getMain();
                if (julianMain != null) {
                    buf.append(formatJulian(julianMain, zone, env) + ", ");
                }
                buf.append(formatJulian(interval.getUpper(), zone, env) + "]");
            
                result = new String(buf);
            } else if (jd.isReal()) {
                // A plain real Julian value is formatted as a single date.
                result = formatJulian((calrira.core.Real) jd, zone, env);
            } else {
                // Any other kind of value is logged, and null is returned rather than an exception
                // thrown.
                result = null;
                System.err.println("SimpleCalriraDateFormatter:  Got unexpected date: " + d);
            }
        }

        return result;
    }



}
