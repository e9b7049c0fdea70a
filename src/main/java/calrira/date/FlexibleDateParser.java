package calrira.date;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.Vector;

/**
 * A class that parses a date from a set of possible patterns.
 * Patterns are kept ordered by their unquoted length, longest first.
 */

public class FlexibleDateParser implements DateParser {

  /**
   * This is a group of patterns.
   */
  private Vector entries;

  /**
   * The last object matched by this parser.  If the last pattern
   * used was the right one, we can avoid searching through the whole list.
   */
  private DateFormatEntry lastMatched;

  /**
   * This is the name of this parser.
   */
  private String name;

  /**
   * Whether to fall back to looking up any matching time zone.
   */
  private static final boolean zoneFallback = false;

  /**
   * Create a new FlexibleDateParser with a particular name
   */
  public FlexibleDateParser(String nameArg) {
    name = nameArg;
    entries = new Vector();
    lastMatched = null;
  }

  /**
   * You can tell this parser to check against an additional pattern here
   */
  public void addPattern(String pattern) {
    int i, numEntries;

    numEntries = entries.size();

    // Quote characters do not count toward the length, so "HH 'h'" counts as 4.
    int patternSize = unquotedLength(pattern);

    // Adding a pattern clears the cached match so the search restarts from the longest pattern.
    lastMatched = null;
    for (i = 0; i < numEntries; ++i) {
      // The new entry goes before the first strictly shorter one, so equal-length patterns keep
      // the order they were added in.
      if (patternSize > ((DateFormatEntry) entries.elementAt(i)).patternLength) {
        entries.insertElementAt(new DateFormatEntry(pattern), i);
        return;
      }
    }

    // It's smaller than all the existing entries
    entries.addElement(new DateFormatEntry(pattern));
  }

  /**
   * Get the name of this parser
   */
  public String getName() {
    return name;
  }

  /**
   * Attempt to parse the date using all the internal patterns here,
   * starting with the one we last used successfully.
   *
   * @param input the string containing the date
   * @return the date from the parse, or null if it can't parse it
   */
  public DateValue parse(String input) {
    int numEntries;
    DateFormatEntry entry;
    DateValue result;
    int i;

    numEntries = entries.size();

    ParsePosition p = new ParsePosition(0);

    // The last successful pattern is tried first; if it fails, the loop skips it so it is not
    // tried twice.
    if (lastMatched != null) {
      result = parseWith(input, lastMatched, p);
      if (result != null)
        return result;

      // A failed parse may have moved the position, so it must be reset before the next attempt.
      p.setIndex(0);
    }

    for (i = 0; i < numEntries; ++i) {
      entry = (DateFormatEntry) entries.elementAt(i);
      if (entry != lastMatched) {
        result = parseWith(input, entry, p);
        if (result != null) {
          lastMatched = entry;
          return result;
        }

        // parse() is destructive to its parse position, so have to reset
        p.setIndex(0);
      }
    }

    return null;
  }

  /**
   * This checks out a DateFormat object to interpret a string with it.
   * It also tries to make sure the parse is complete and has a time zone at
   * the end.
   *
   * @param input the date/time string
   * @param entry the format to use for parsing
   * @param p the parse position.  We pass this in so we don't allocate
   *   two every time we try to parse.
   * @return a DateValue fully representing the date, or null if it did
   *   not match all.
   */
  private DateValue parseWith(String input, DateFormatEntry entry,
                              ParsePosition p) {
    DateFormat df;
    int actualSize;
    Date result;
    String remainder;
    TimeZone zone;
    int patternLength;

    df = entry.getFormat();
    patternLength = entry.patternLength;

    // A DateFormat is not thread-safe, so each shared entry's format is locked while it parses.
    synchronized (df) {
      result = df.parse(input, p);
    }

    actualSize = p.getIndex();

    // The parse must cover at least the unquoted length of the pattern.
    if (result == null || actualSize < patternLength) {
      return null;
    }

    if (actualSize >= input.length()) {
      // No text follows, so use the default time zone.
      Calendar c = Calendar.getInstance();
      c.setTime(result);
      return new CalendarDate(fixEpochBoundary(input, c));
    } else {
      // Look for a timezone
      remainder = input.substring(actualSize).trim();
      // Whatever follows the parsed text must be a timezone; if it cannot be read as one, the
      // parse fails and returns null.
      zone = DateSupport.getTimeZone(remainder);
      if (zone == null) {
        // Check if the remainder of the string is of the form
        // "+0800" or "+08:00".
        if (isOffsetString(remainder))
          zone = TimeZone.getTimeZone("GMT" + remainder);

        // Check for GMT
        if ((zone == null) && (remainder.length() >= 5) &&
            remainder.startsWith("GMT") && isSignAt(remainder, 3) &&
            isDigitAt(remainder, 4))
          zone = TimeZone.getTimeZone(remainder);
      }

      if (zone != null) {
        // The text was parsed in the default time zone; shift it by the
        // difference between that zone's offset and the given zone's offset.

        Calendar c1 = new GregorianCalendar(zone);
        c1.setTime(result);

        // Offsets are taken at the parsed instant, so daylight saving time in effect at that date
        // is included.
        long thenOffset = c1.get(Calendar.ZONE_OFFSET) + c1.get(Calendar.DST_OFFSET);

        Calendar c2 = new GregorianCalendar();
        c2.setTime(result);

        long nowOffset = c2.get(Calendar.ZONE_OFFSET) + c2.get(Calendar.DST_OFFSET);

        // Example: if the default zone is UTC+1 and the text says UTC+8, offset is 7 hours and the
        // result moves 7 hours earlier.
        long offset = thenOffset - nowOffset;

        c2.setTime(new Date(result.getTime() - offset));
        c2 = fixEpochBoundary(input, c2);

        return new CalendarDate(c2);
      }
    }

    return null;
  }

  /**
   * Pattern to check: "[+-]dddd" or "[+-]dd:dd".
   */
  private boolean isOffsetString(String str) {
    int len = str.length();

    return (len == 5 &&
            isSignAt(str, 0) &&
            isDigitAt(str, 1) &&
            isDigitAt(str, 2) &&
            isDigitAt(str, 3) &&
            isDigitAt(str, 4)) ||

           (len == 6 &&
            isSignAt(str, 0)  &&
            isDigitAt(str, 1) &&
            isDigitAt(str, 2) &&
            str.charAt(3) == ':' &&
            isDigitAt(str, 4) &&
            isDigitAt(str, 5));
  }

  /**
   * Check if there is a - or + in the string at the given location.
   */
  private boolean isSignAt(String str, int index) {
    char c = str.charAt(index);
    return c == '-' || c == '+';
  }


  private boolean isDigitAt(String str, int index) {
    char c = str.charAt(index);
    return c >= '0' && c <= '9';
  }

  /**
   * A parsed date within a day or two of January 1, 1970 is moved to the
   * current date, unless the input contains "1969" or "1970".
   */
  private Calendar fixEpochBoundary(String input, Calendar result) {
    int year = result.get(Calendar.YEAR);
    int month = result.get(Calendar.MONTH);
    int day = result.get(Calendar.DAY_OF_MONTH);

    // Leave the date alone if the input really mentions 1969 or 1970.
    if (input.indexOf("1969") == -1 && input.indexOf("1970") == -1) {
      // A time-only input parses to a date around the 1970 epoch; these checks move it onto
      // today's date.
      if ((year == 1970 && month == 0 && day <= 2) ||
        (year == 1969 && month == 11 && day >= 30)) {
        Calendar now = Calendar.getInstance();
        result.set(Calendar.YEAR, now.get(Calendar.YEAR));
        result.set(Calendar.MONTH, now.get(Calendar.MONTH));
        result.set(Calendar.DATE, now.get(Calendar.DATE));

        // Adjust for timezone boundaries where the date is different from GMT
        if (day == 2)
          result.add(Calendar.DATE, 1);
        else if (day == 31)
          result.add(Calendar.DATE, -1);
        else if (day == 30)
          result.add(Calendar.DATE, -2);
      }
    }

    return result;
  }

  /**
   * Return the length of the string excluding quote characters.
   */
  private static int unquotedLength(String str) {
    int len = str.length();
    int index = -1;
    int newIndex;

    int numQuotes = 0;

    // Determine how many quotes we have
    while (index < len && (newIndex = str.indexOf('\'', index + 1)) != -1) {
      index = newIndex;
      numQuotes++;
    }

    return (len - numQuotes);
  }

  /**
   * This is a private class to contain multiple states together
   */
  private static class DateFormatEntry {
    private String pattern;
    private DateFormat format;
    private int patternLength;

    private DateFormatEntry(String patternArg) {
      pattern = patternArg;
      patternLength = unquotedLength(pattern);
      format = new SimpleDateFormat(pattern);
      // Strict parsing rejects out-of-range fields, such as month 13, instead of rolling them
      // over.
      format.setLenient(false);
    }

    private String getPattern() {
      return pattern;
    }

    private DateFormat getFormat() {
      return format;
    }
  }
}
