package calrira.date;

import calrira.core.NumericValue;

/**
 * Represents a specific point in time as a julian date.
 */

public class JulianDate implements DateValue {
  /**
   * May hold an exact value or an interval; formatters handle both cases.
   */
  private NumericValue julianDate;

  /**
   * Create a new JulianDate.
   *
   * @param julianDate the julian date represented by this class
   */
  public JulianDate(NumericValue julianDate) {
    this.julianDate = julianDate;
  }

  /**
   * Get the julian date.
   *
   * @return the julian date representation
   */
  public NumericValue getJulian() {
    return julianDate;
  }
}
