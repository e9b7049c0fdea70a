/*
 * Runs arithmetic source through the interpreter and compares the printed text, so each expected
 * string fixes both the value and its formatting. Exact inputs stay exact, as rationals and as
 * integers beyond 32 bits, while decimal inputs print as floats. Failures are checked by
 * assertFails against a fragment of the message.
 */
package calrira.core;

import static calrira.CalriraTestSupport.assertFails;
import static calrira.CalriraTestSupport.newCalrira;
import static org.junit.Assert.assertEquals;

import calrira.parser.Calrira;

import org.junit.Test;

/** Exact and floating numbers, intervals, complex numbers, number formatting and bases. */
public class NumbersTest {
   /**
    * JUnit makes a new instance for each test method, so each test gets its own interpreter, and
    * names such as a or z do not carry over.
    */
   private final Calrira c = newCalrira();

   @Test
   public void keepsIntegersAndRationalsExact() throws Exception {
      assertEquals("1/2", c.parseString("1/3 + 1/6"));
      // 2147483647 is the largest int; the sum shows the result does not wrap to a negative.
      assertEquals("2147483648", c.parseString("2147483647 + 1"));
      // div rounds toward negative infinity, -3.5 giving -4, and mod follows from it: -7 - 2 * -4
      // = 1.
      assertEquals("-4", c.parseString("-7 div 2"));
      assertEquals("1", c.parseString("-7 mod 2"));
      assertEquals("9/4", c.parseString("(2/3)^-2"));
      // Juxtaposition multiplies: a z is 5 * -1.
      assertEquals("-5", c.parseString("z = -1; a = 5; a z"));
      assertEquals("5", c.parseString("hypotenuse[[3, 4]]"));
      assertFails(c, "1/0", "Division by zero");
   }

   @Test
   public void refusesZeroOverZero() throws Exception {
      assertFails(c, "0/0", "Division by zero");
   }

   @Test
   public void takesTheBaseTwoLogOfFloats() throws Exception {
      assertEquals("10.0", c.parseString("approxLog2[1024.0]"));
   }

   @Test
   public void boundsArctanOfIntervalEndingAtZero() throws Exception {
      assertEquals("[-3.141592653589793, -2.0344439357957027]", c.parseString("arctan[new interval[-2, 0], -1]"));
   }

   @Test
   public void convertsToASmallerAlphabetAfterALargerOne() throws Exception {
      // Runs the 61-character alphabet before the 59-character one; only the second result is
      // asserted.
      c.parseString("a = \"0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz\"; base[2^400, left[a, 61]]");
      assertEquals("wBgjLFA108D85RVViYgirmKVfg0rMTudNXDdC2UeWpT4jpGRh6otBe8g2owJDrjEw2iC",
                   c.parseString("base[2^400, left[a, 59]]"));
   }

   @Test
   public void computesFloatsAndSigns() throws Exception {
      assertEquals("3.0", c.parseString("2 * 1.5"));
      // Exponent notation prints with a trailing point, unlike the 3.0 of 2 * 1.5.
      assertEquals("1500.", c.parseString("1.5e3"));
      assertEquals("1.4142135623730951", c.parseString("sqrt[2]"));
      assertEquals("-1", c.parseString("signum[-5]"));
      // signum drops the unit, so 3 m gives a plain 1.
      assertEquals("1", c.parseString("signum[3 m]"));
   }

   @Test
   public void computesWithComplexNumbers() throws Exception {
      assertEquals("( 5 + 5 i )", c.parseString("(1+2 i)*(3-i)"));
      assertEquals("2 i", c.parseString("sqrt[-4]"));
      assertEquals("5", c.parseString("abs[3+4 i]"));
   }

   @Test
   public void boundsIntervals() throws Exception {
      assertEquals("[-2, 1]", c.parseString("a = new interval[1, 2]; b = new interval[1, 3]; a - b"));
      // The three-value interval keeps its middle value, and multiplying by -2 swaps the bounds:
      // [1, 1.5, 2] becomes [-4, -3.0, -2].
      assertEquals("[-4, -3.0, -2]", c.parseString("new interval[1, 1.5, 2] * -2"));
      // The bounds are the least and greatest of the corner products 1*-3, 1*4, 2*-3 and 2*4,
      // giving -6 and 8.
      assertEquals("[-6, 8]", c.parseString("new interval[1,2] * new interval[-3,4]"));
      assertFails(c, "1/new interval[-1, 1]", "containing zero");
   }

   @Test
   public void formatsInBasesAndDigits() throws Exception {
      assertEquals("ff", c.parseString("255 -> hex"));
      assertEquals("6x5kxtvuwilukg", c.parseString("base[2^70, 36]"));
      assertEquals("-255", c.parseString("parseInt[\"-ff\", 16]"));
      assertEquals("3.14", c.parseString("formatFix[3.14159, 1, 2]"));
      // With a unit string, 2 m is converted to centimetres before formatting.
      assertEquals("200.0 cm", c.parseString("formatFix[2 m, \"cm\", 1]"));
      assertEquals("1.23E+4", c.parseString("formatSci[12345.678, 1, 3]"));
   }
}
