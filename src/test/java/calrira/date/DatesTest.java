/*
 * Compares formatted date text after each expression converts its result to a named zone with ->,
 * so the expected strings do not depend on the machine's zone. The @Before step installs the
 * output layout the expected strings use, and two tests also add input formats. One test builds
 * its expected text from today's local date, because a bare time is read as today.
 */
package calrira.date;

import static calrira.CalriraTestSupport.newCalrira;
import static org.junit.Assert.assertEquals;

import calrira.parser.Calrira;

import org.junit.Before;
import org.junit.Test;

/**
 * Date literals, formats, time zones, Julian dates, date arithmetic and date intervals.  Every
 * date shown is converted to a named zone, so the local time zone does not matter.
 */
public class DatesTest {
   private final Calrira c = newCalrira();

   @Before
   public void start() throws Exception {
      // Runs before every test, because each test has a new interpreter.
      c.parseString("###yyyy-MM-dd HH:mm zzz###");
   }

   @Test
   public void readsAndShowsDatesInZones() throws Exception {
      // 12:00 UTC plus Tokyo's nine hours gives 21:00.
      assertEquals("2000-01-01 21:00 JST", c.parseString("#2000-01-01T12:00Z# -> \"Asia/Tokyo\""));
      // July in New York is daylight time, UTC-4, so 12:00Z shows as 08:00 EDT.
      assertEquals("2000-07-01 08:00 EDT", c.parseString("#2000-07-01T12:00Z# -> \"America/New_York\""));
      // 12:00 at +05:00 is 07:00 UTC.
      assertEquals("2000-01-01 07:00 UTC", c.parseString("#2000-01-01T12:00+05:00# -> \"UTC\""));
      // Adds an input format so that the next literal can be written as dd.MM.yyyy.
      c.parseString("##dd.MM.yyyy HH:mm zzz##");
      assertEquals("2020-12-25 10:00 UTC", c.parseString("#25.12.2020 10:00 UTC# -> \"UTC\""));
   }

   @Test
   public void showsInAnHourOnlyOffsetZone() throws Exception {
      assertEquals("2000-01-01 17:00 GMT+05:00", c.parseString("#2000-01-01T12:00Z# -> \"UTC+5\""));
   }

   @Test
   public void readsATimeInAFarEastZoneAsToday() throws Exception {
      c.parseString("##HH:mm##");
      // In the tz database Etc/GMT-14 means UTC+14, its sign inverted, so 05:00 +1400 shows
      // unchanged.
      assertEquals(java.time.LocalDate.now() + " 05:00 GMT+14:00", c.parseString("#05:00 +1400# -> \"Etc/GMT-14\""));
   }

   @Test
   public void addsAndSubtractsDates() throws Exception {
      assertEquals("2000-02-01 12:00 UTC", c.parseString("#2000-01-31T12:00Z# + 1 day -> \"UTC\""));
      // 36 hours back from 1 March crosses the 2000 leap day: 29 February 00:00, then 28 February
      // 12:00.
      assertEquals("2000-02-28 12:00 UTC", c.parseString("#2000-03-01T00:00Z# - 36 hours -> \"UTC\""));
      // February 2000 has 29 days, and subtracting the later date gives a negative count.
      assertEquals("-29", c.parseString("#2000-02-01T00:00Z# - #2000-03-01T00:00Z# -> days"));
      assertEquals("true", c.parseString("#2000-01-01T00:00Z# < #2000-01-02T00:00Z#"));
   }

   @Test
   public void measuresCalendarLengths() throws Exception {
      assertEquals("29", c.parseString("lengthOfMonth[#2000-02-15T00:00Z#, \"UTC\"] -> days"));
      // 1900 is divisible by 100 but not by 400, so it is not a leap year.
      assertEquals("28", c.parseString("lengthOfMonth[#1900-02-15T00:00Z#, \"UTC\"] -> days"));
      assertEquals("2000-05-01 00:00 UTC", c.parseString("beginningOfMonth[#2000-05-17T10:00Z#, \"UTC\"] -> \"UTC\""));
   }

   @Test
   public void convertsJulianDates() throws Exception {
      // 2451545 is the Julian date of noon UTC on 1 January 2000; MJD = JD - 2400000.5 = 51544.5 =
      // 103089/2.
      assertEquals("2451545", c.parseString("JD[#2000-01-01T12:00Z#] -> days"));
      assertEquals("MJD 103089/2", c.parseString("#2000-01-01T12:00Z# -> MJD"));
      assertEquals("2000-01-01 00:00 UTC", c.parseString("# MJD 51544 # -> \"UTC\""));
      // The day before 1582-10-15 shows as 1582-10-04, the last Julian-calendar day before the
      // Gregorian change.
      assertEquals("1582-10-04 00:00 UTC", c.parseString("#1582-10-15T00:00Z# - 1 day -> \"UTC\""));
   }

   @Test
   public void shiftsDateIntervals() throws Exception {
      // JD 2451545 and 2451546 are noon on 1 and 2 January 2000, and both bounds move one day.
      assertEquals("[2000-01-02 12:00 UTC, 2000-01-03 12:00 UTC]",
                   c.parseString("#[JD 2451545, JD 2451546]# + 1 day -> \"UTC\""));
      // TAI - UTC was 37 seconds at the start of 2020.
      assertEquals("37 s (time)", c.parseString("TAIMinusUTC[#2020-01-01T00:00Z#]"));
   }
}
