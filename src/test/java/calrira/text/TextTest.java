/*
 * Runs text expressions through the interpreter's parseString and compares each printed result
 * with an expected string, covering regex matching and substitution, string interpolation, edit
 * distances and Unicode grapheme counting.
 */
package calrira.text;

import static calrira.CalriraTestSupport.newCalrira;
import static org.junit.Assert.assertEquals;

import calrira.parser.Calrira;

import org.junit.Test;

/** Regular expressions, substitution, string interpolation, edit distance and Unicode text. */
public class TextTest {
   private final Calrira c = newCalrira();

   @Test
   public void matchesRegularExpressions() throws Exception {
      assertEquals("world", c.parseString("[a, b] = \"hello world\" =~ %r/(\\w+) (\\w+)/; b"));
      // A failed match prints undef, while a successful match with no groups prints an empty list.
      assertEquals("undef", c.parseString("\"hello\" =~ %r/z/"));
      assertEquals("[]", c.parseString("\"Hello\" =~ %r/HELLO/i"));
      // The optional group that did not match still fills its slot with undef.
      assertEquals("[a, undef]", c.parseString("\"abc\" =~ %r/^(a)(x)?/"));
   }

   @Test
   public void substitutes() throws Exception {
      assertEquals("[Hello] [World]", c.parseString("\"Hello World\" =~ %s/(\\w+)/[$1]/g"));
      // Without the g flag only the first match is replaced, so "aaa" becomes "baa".
      assertEquals("baa", c.parseString("\"aaa\" =~ %s/a/b/"));
      assertEquals("a-b-c", c.parseString("\"aXbxc\" =~ %s/x/-/gi"));
      assertEquals("bbb", c.parseString("\"aaa\" =~ subst[\"a\", \"b\", \"g\"]"));
   }

   @Test
   public void interpolatesVariables() throws Exception {
      assertEquals("x is 5, 5m, $x", c.parseString("x = 5; \"x is $x, ${x}m, $$x\""));
      assertEquals("price $1.99", c.parseString("\"price $1.99\""));
      assertEquals("v=2", c.parseString("f[v] := \"v=$v\"; f[2]"));
   }

   @Test
   public void measuresEditDistanceAndGraphemes() throws Exception {
      assertEquals("3", c.parseString("editDistance[\"kitten\", \"sitting\"]"));
      // Two edits, a transposition then an insertion, separate "ca" from "abc".
      assertEquals("2", c.parseString("editDistanceDamerau[\"ca\", \"abc\"]"));
      assertEquals("2", c.parseString("editDistanceDamerau[\"ab\", \"ba\", 1, 1, 1, 5]"));
      // NFD keeps e plus a combining accent as two code points, yet they count as one grapheme,
      // plus x, giving 2.
      assertEquals("2", c.parseString("graphemeLength[normalizeUnicode[\"e\\u0301x\", \"NFD\"]]"));
   }
}
