/*
 * Provides three shared formatters that turn a date's julian value into text: plain JD, JDE with a
 * Delta T correction added, and MJD relative to a fixed epoch. getEntry picks one by its exact
 * prefix name. Each formatter accepts either a single real or an interval, and formats an interval
 * as a bracketed list of lower, optional main and upper values. The formatters hold no state, so
 * the same instances serve every caller. The epoch field is also read by MJDFunction.
 */
package calrira.date;

import calrira.core.AbstractRationalException;
import calrira.core.ConstantReal;
import calrira.core.DoubleReal;
import calrira.core.Interval;
import calrira.core.IntervalSupport;
import calrira.core.NumericValue;
import calrira.core.RationalNumber;
import calrira.core.Real;
import calrira.expr.Environment;

import java.util.TimeZone;

/**
 * This class contains formatters that can display dates in Julian Date (JD),
 * Julian Ephemeris Date (JDE) and Modified Julian Date (MJD) format.
 * JDE format adds deltaT to the Julian Date.
 */

public class JulianDateFormatSource implements DateLookup {
  final private static String jdPrefix = "JD";
  final private static String jdePrefix = "JDE";
  final private static String mjdPrefix = "MJD";

  /**
   * The Modified Julian Date epoch, 2400000.5 in Julian Date.
   */
  public static NumericValue mjdEpoch;

  static {
    try {
      // 24000005 / 10 gives 2400000.5, built as a fraction rather than as a double.
      mjdEpoch = RationalNumber.fromFractions(ConstantReal.valueOf(24000005), ConstantReal.TEN);
    } catch (AbstractRationalException e) {
    }
  }

  static private final JulianFormatter jdFormatter = new JulianFormatter() {

    private String formatJd(Real j, TimeZone tz, Environment env) {
      // A float real is cast to DoubleReal and printed with its format(-1, -1); any other real
      // prints through toString.
      if (j.isFloat())
        return jdPrefix + " " + ((DoubleReal) j).getValue().format(-1, -1);
      else
        return jdPrefix + " " + j.toString();
    }

    @Override
    public String format(DateValue d, TimeZone tz, Environment env) {
      final NumericValue r = d.getJulian();
      if (r.isReal())
        return formatJd((Real) r, tz, env);
      else if (r.isInterval()) {
        Interval i = (Interval) r;

        // An interval prints as "[JD lower, JD main, JD upper]", with the main entry left out when
        // getMain returns null.
        StringBuffer sb = new StringBuffer("[");
        sb.append(formatJd(i.getLower(), tz, env) + ", ");

        Real middle = i.getMain();
        if (middle != null)
          sb.append(formatJd(middle, tz, env) + ", ");

        sb.append(formatJd(i.getUpper(), tz, env) + "]");

        return new String(sb);
      } else
        System.err.println("JulianDateFormatter:  Got unexpected date: " + d);
      return null;
    }


  };


  static private final JulianFormatter jdeFormatter = new JulianFormatter() {

    private String formatJdeDate(final Real j, final TimeZone tz, final Environment env) {
      return formatJdeValue(j.toDouble(), tz, env);
    }


    // For example, if deltaT gives 64 seconds, then 64 / 86400 ≈ 0.00074 days is added to j before
    // printing.
    private String formatJdeValue(final double j, final TimeZone tz, final Environment env) {
      // Converts to double and adds Delta T/86400 days, so JDE output is never exact.
      final double dSeconds = j + DateConverter.deltaT(j) / 86400.0;
      // The sum is printed with Java's default double-to-string conversion, not with the
      // DoubleReal formatting used for JD.
      return jdePrefix + " " + dSeconds;
    }


    @Override
    public String format(DateValue d, TimeZone tz, Environment env) {
      final NumericValue r = d.getJulian();
      if (r.isReal())
        return formatJdeDate((Real) r, tz, env);
      else if (r.isInterval()) {
        Interval i = (Interval) r;

        StringBuffer sb = new StringBuffer("[");
        sb.append(formatJdeDate(i.getLower(), tz, env) + ", ");

        Real middle = i.getMain();
        if (middle != null)
          sb.append(formatJdeDate(middle, tz, env) + ", ");

        sb.append(formatJdeDate(i.getUpper(), tz, env) + "]");

        return new String(sb);
      } else
        System.err.println("JulianDateFormatter:  Got unexpected date: " + d);
      return null;
    }
  };



  static private final JulianFormatter mjdFormatter = new JulianFormatter() {
    private String formatMjd(Real j, TimeZone tz, Environment env) {
      try {
        // For example, a JD of 2451545 gives 2451545 − 2400000.5 = 51544.5 after the MJD prefix.
        return mjdPrefix + " " + IntervalSupport.subtract(j, mjdEpoch).toString();
      } catch (AbstractRationalException e) {
        System.err.println("Got unexpected error in JulianDateFormatterSource.format():\n " + e);
        return "???";
      }
    }

    @Override
    public String format(DateValue d, TimeZone tz, Environment env) {
      NumericValue r = d.getJulian();
      if (r.isReal())
        return formatMjd((Real) r, tz, env);
      else if (r.isInterval()) {
        Interval i = (Interval) r;

        StringBuffer sb = new StringBuffer("[");
        sb.append(formatMjd(i.getLower(), tz, env) + ", ");

        Real middle = i.getMain();
        if (middle != null)
          sb.append(formatMjd(middle, tz, env) + ", ");

        sb.append(formatMjd(i.getUpper(), tz, env) + "]");

        return new String(sb);
      } else
        System.err.println("JulianDateFormatter:  Got unexpected date: " + d);
      return null;
    }
  };


  // -------------------- implementation of DateLookup below ------------------

  @Override
  public String getName() {
    return "JulianDateFormatterSource";
  }

  @Override
  public JulianFormatter getEntry(final String name) {
    // Matching is exact and case-sensitive. An unknown name gives null, and a null name throws
    // NullPointerException from equals.
    if (name.equals(jdPrefix)) {
      return jdFormatter;
    } else if (name.equals(jdePrefix)) {
      return jdeFormatter;
    } else if (name.equals(mjdPrefix)) {
      return mjdFormatter;
    } else
      return null;
  }
}
