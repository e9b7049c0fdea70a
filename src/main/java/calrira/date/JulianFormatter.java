package calrira.date;

import calrira.expr.Environment;

import java.util.TimeZone;

/**
 * A julian date formatter is used to format Julian Dates (JD).
 */
public interface JulianFormatter {
  /**
   * Returns null when the date's Julian value is neither exact nor an interval.
   */
  public String format(DateValue d, TimeZone tz, Environment env);
}
