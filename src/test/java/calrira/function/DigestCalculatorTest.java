/*
 * Checks that messageDigest returns the MD5 of "abc" as lowercase hex, the well-known test vector.
 */
package calrira.function;

import static calrira.CalriraTestSupport.newCalrira;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DigestCalculatorTest {
   @Test
   public void messageDigestOfAStringIsTheKnownDigest() throws Exception {
      assertEquals("900150983cd24fb0d6963f7d28e17f72", newCalrira().parseString("messageDigest[\"abc\", \"MD5\"]"));
   }
}
