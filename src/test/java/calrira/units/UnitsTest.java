/*
 * Checks unit arithmetic through the interpreter's parseString, comparing the exact printed form
 * of quantities, conversions, dimension labels and error results. Conversions stay exact rationals
 * rather than decimals.
 */
package calrira.units;

import static calrira.CalriraTestSupport.assertFails;
import static calrira.CalriraTestSupport.newCalrira;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import calrira.parser.Calrira;

import org.junit.Test;

/** Unit arithmetic, conversion, dimensions, prefixes and temperature through the interpreter. */
public class UnitsTest {
   /**
    * JUnit builds a new test instance for each method, so each test gets a fresh interpreter and
    * definitions such as furlong or zork stay inside one test.
    */
   private final Calrira c = newCalrira();

   @Test
   public void convertsExactly() throws Exception {
      // 3 × 0.3048 = 0.9144 m, printed as 1143/1250.
      assertEquals("1143/1250", c.parseString("3 feet -> meters"));
      // 60 × 1.609344 = 96.56064 km/hr, which is 301752/3125.
      assertEquals("301752/3125", c.parseString("60 mph -> km/hr"));
      assertEquals("1 yards, 0 feet", c.parseString("3 feet -> [\"yards\", \"feet\"]"));
   }

   @Test
   public void combinesDimensions() throws Exception {
      assertEquals("5 m s^-1 (velocity)", c.parseString("10 m / (2 s)"));
      assertEquals("1/2 s^-1 (frequency)", c.parseString("1/(2 s)"));
      assertEquals("2300 m (length)", c.parseString("2 km + 300 m"));
      assertEquals("2 m (length)", c.parseString("(8 m^3)^(1/3)"));
      // A quantity divided by itself cancels every dimension, leaving a bare number with no label.
      assertEquals("1", c.parseString("x = 2 m; x / x"));
   }

   @Test
   public void splitsFractionalDimensionsWithGaps() throws Exception {
      assertEquals("1", c.parseString("numeratorDenominator[m^(1/2) s^-1, false, true]@0 / m^(1/2)"));
   }

   @Test
   public void refusesUnlikeDimensions() throws Exception {
      assertFails(c, "2 m + 3 s", "Cannot add units with different dimensions");
      assertTrue(c.parseString("3 m -> s").contains("Conformance error"));
      assertEquals("false", c.parseString("3 m conforms time"));
   }

   @Test
   public void definesUnitsPrefixesAndDimensionNames() throws Exception {
      // 220 × 0.9144 = 201.168 m, shown as 25146/125.
      assertEquals("25146/125", c.parseString("furlong ::= 220 yards; 1 furlong -> m"));
      assertEquals("7 m (length)", c.parseString("zork ::- 7; 1 zorkm"));
      assertEquals("1/1000", c.parseString("1 ms -> s"));
      assertEquals("3 m kg s^-1 (momentum)", c.parseString("m s^-1 kg :=> momentum; 3 kg m/s"));
   }

   @Test
   public void convertsTemperaturesAndRoundsToUnits() throws Exception {
      // 300 − 273.15 = 26.85.
      assertEquals("26.85", c.parseString("Celsius[300 K]"));
      assertEquals("373.15 K (temperature)", c.parseString("Fahrenheit[212]"));
      // 3.77 m rounds to the nearest multiple of 10 cm, 3.8 m, printed as 19/5.
      assertEquals("19/5 m (length)", c.parseString("round[3.77 m, 10 cm]"));
   }
}
