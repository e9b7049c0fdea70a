package calrira.date;

import calrira.core.NumericValue;
import calrira.core.AbstractRationalException;
import calrira.core.ConstantReal;
import calrira.core.DoubleReal;
import calrira.core.CalriraNumber;
import calrira.core.IntervalSupport;
import calrira.core.RationalNumber;
import calrira.core.ConversionException;

/**
 * Parses dates represented in the Julian Date formats:
 *
 *   JD number,   e.g.  JD 2440587.5
 *   MJD number,  e.g.  MJD 40587.0
 *   JDE number,  e.g.  JDE 2446895.6270465
 *   [DATE1, DATE2] or [DATE1, DATE2, DATE3],  e.g.  [JD 2708155/16, JD 1907/8]
 *
 * JDE values are taken to be in dynamical time and are converted to UT.
 *
 * If the parse fails, this will return null so that other date
 * parsers can be tried.
 */
public class DefaultDateParser implements DateParser {

    // Offset from MJD to JD:  24000005/10 = 2400000.5 days.
    private static NumericValue epoch;

    static {
        try {
            // The 24000005/10 offset is kept as an exact rational, so MJD 40587 plus this offset
            // is exactly JD 2440587.5 with no floating-point rounding. If the fraction cannot be
            // built, the exception is swallowed and epoch stays null.
            epoch = RationalNumber.fromFractions(ConstantReal.valueOf(24000005), ConstantReal.TEN);
        } catch (ConversionException fe) {
        }
    }

    @Override
    public String getName() {
        return "JulianDateParser";
    }

    @Override
    public DateValue parse(String v) {
        return parseAny(v);
    }

    /**
     * Parse a string into any date, or null
     */
    private static DateValue parseAny(String v) {

        // Each prefix includes its trailing space. That is why "JDE 2446895.6" never matches the
        // "JD " branch: its third character is 'E', not a space.
        if (v.startsWith("JD ")) {

            try {
                var vv = v.substring(3);
                var jd = parseJulianNumber(vv);
                // Parse failures fall through to the final return null, so the caller can try
                // other date parsers.
                return DateArithmetic.create(jd);
            } catch (AbstractRationalException | NumberFormatException e) {
                // Just return null where JD format is not recognized.
            }

        } else if (v.startsWith("MJD ")) {

            // Shift the zero point from MJD to JD
            try {
                var vv = v.substring(4);
                var mjd = parseJulianNumber(vv);
                // This shifts the zero point. For example, MJD 40587.0 plus 2400000.5 gives JD
                // 2440587.5.
                var jd = IntervalSupport.add(epoch, mjd);
                return DateArithmetic.create(jd);
            } catch (NumberFormatException e) {
                // Just return null where MJD format is not recognized.
            } catch (AbstractRationalException e) {
                // Just return null
            }

        } else if (v.startsWith("JDE ")) {

            // Convert from dynamical time to UT by subtracting delta T (in seconds).
            try {
                var vv = v.substring(4);
                // JDE text is always read as a double, so fractions such as 2708155/16 are not
                // accepted here.
                double dt_jde = Double.valueOf(vv);
                // deltaT is in seconds, and 864.0e2 is the number of seconds in a day. For
                // example, a delta T of 55.2 s subtracts 55.2/86400 ≈ 0.000639 days.
                var dt_ut = dt_jde - DateConverter.deltaT(dt_jde) / 864.0e2;
                return new CalendarDate(new DoubleReal(dt_ut));
            } catch (NumberFormatException e) {
                // Just return null
            }

        } else if (v.startsWith("[")) {

            try {
                // Only exceptions thrown while building the interval are caught here. A nested
                // date that fails to parse arrives as a null end.
                return parseList(v);
            } catch (AbstractRationalException e) {
                return null;
            }

        }
        return null;
    }

    /**
     * Parse an integer, decimal or fraction.
     *
     * @param v Julian Date number text, such as `1`, `2.5`, `2708155/16`
     * @return Julian Date number
     */
    private static NumericValue parseJulianNumber(String v)
            throws ConversionException, AbstractRationalException {

        int slash = v.indexOf('/');
        if (slash == -1) {
            int dot = v.indexOf('.');
            // Text with no slash and no dot is parsed as an exact integer. Text with a dot becomes
            // a double, so "2.5" is not kept as an exact rational.
            if (dot == -1) return CalriraNumber.parseRadix(v, 10);
            else return new DoubleReal(v);
        }

        // Both sides are trimmed, so "2708155 / 16" is accepted.
        CalriraNumber
                num = CalriraNumber.parseRadix(v.substring(0, slash).trim(), 10),
                den = CalriraNumber.parseRadix(v.substring(slash + 1).trim(), 10);

        // The result stays exact. For example, 2708155/16 is 169259.6875.
        return RationalNumber.fromFractions(num, den);
    }

    /**
     * Parse a list bounding a date interval, e.g. [JD 2708155/16, JD 1907/8],
     * optionally with a middle date, and construct a DateInterval object.
     *
     * @param v List date range
     * @return Date interval
     */
    private static DateValue parseList(String v)
            throws ConversionException, AbstractRationalException {

        // Positions come from the first '[', the first ']', and the first and last commas. An item
        // that itself contains a comma or bracket is split at those positions.
        int start = v.indexOf('[') + 1;
        int end = v.indexOf(']');
        int firstComma = v.indexOf(',');
        int lastComma = v.lastIndexOf(',');
        if (firstComma == -1 || end <= lastComma) return null;

        // Try to parse both ends of the date interval
        final var v1 = parseAny(v.substring(start, firstComma).trim());
        // Each end goes back through parseAny, so any supported format may appear inside the list.
        // Either end may be null.
        final var v2 = parseAny(v.substring(lastComma + 1, end).trim());

        // Equal comma indices mean there is exactly one comma, which gives the two-date form.
        // Otherwise all text between the first and last comma is parsed as the middle date.
        return firstComma == lastComma ?
                DateInterval.construct(v1, v2)
                : DateInterval.construct(v1, parseAny(v.substring(firstComma + 1, lastComma).trim()), v2);
    }

}
