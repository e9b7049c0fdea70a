/*
 * Checks inputForm, outputForm and format against exact strings, covering escapes in string
 * literals and the dimension name added to output. The last test switches the dimension name off
 * and turns it back on in a finally block.
 */
package calrira.format;

import static calrira.CalriraTestSupport.newCalrira;
import static org.junit.Assert.assertEquals;

import calrira.parser.Calrira;

import org.junit.Test;

/** Input form and output form of values and expressions. */
public class FormatTest {
   private final Calrira c = newCalrira();

   @Test
   public void writesValuesAsInput() throws Exception {
      assertEquals("-1/3 s", c.parseString("inputForm[-1/3 s]"));
      // inputForm escapes the quote, the newline and the non-ASCII letter, while inputFormUnicode
      // below keeps the letter as it is.
      assertEquals("\"a\\\"b\\n\\u00e9\"", c.parseString("inputForm[\"a\\\"b\\n\\u00e9\"]"));
      assertEquals("\"\u00e9\"", c.parseString("inputFormUnicode[\"\\u00e9\"]"));
      assertEquals("[1, \"x\", ( 3 + 4 i )]", c.parseString("inputForm[[1, \"x\", 3 + 4 i]]"));
      assertEquals("%r/a+b/i", c.parseString("inputForm[%r/a+b/i]"));
      // A round trip: the input form of a date with milliseconds, evaluated again, has the same
      // Julian date.
      assertEquals("true", c.parseString("x = #2000-01-01T12:34:56.789Z#; JD[eval[inputForm[x]]] == JD[x]"));
   }

   @Test
   public void writesLargeNegativeSuperscripts() throws Exception {
      // -10^10 in superscript characters: a minus, a one and ten zeros.
      assertEquals("\u207b\u00b9\u2070\u2070\u2070\u2070\u2070\u2070\u2070\u2070\u2070\u2070",
                   c.parseString("toUnicodeSuperscript[-10^10]"));
   }

   @Test
   public void writesExpressionsAsInput() throws Exception {
      assertEquals("x + 2 y^2", c.parseString("inputForm[noEval[x + 2 y^2]]"));
      // Division is written as multiplication by a power of -1.
      assertEquals("sin[x] (a + b)^-1", c.parseString("inputForm[noEval[sin[x] / (a+b)]]"));
      assertEquals("x@(1)", c.parseString("format[noEval[x@1], \"Input\"]"));
   }

   @Test
   public void writesOutputWithDimensionNames() throws Exception {
      assertEquals("3 m s^-1 (velocity)", c.parseString("outputForm[3 m/s]"));
      assertEquals("hello", c.parseString("outputForm[\"hello\"]"));
      // :-> sets the display unit for length; a foot is exactly 0.3048 m, so 3 m is 1250/127 feet.
      assertEquals("1250/127 feet", c.parseString("length :-> \"feet\"; 3 m"));
      // The setting stays with the interpreter, so finally turns it back on even when the
      // assertion fails.
      try {
         assertEquals("3 m s^-1", c.parseString("showDimensionName[false]; 3 m/s"));
      } finally {
         c.parseString("showDimensionName[true]");
      }
   }
}
