package calrira.function;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DigestCalculatorTest {
   @Test
   public void md5OfAStringIsTheKnownDigest() throws Exception {
      byte[] d = DigestCalculator.digestString("abc", "MD5", "UTF-8");
      StringBuilder hex = new StringBuilder();
      for (byte b : d)
         hex.append(String.format("%02x", b));
      assertEquals("900150983cd24fb0d6963f7d28e17f72", hex.toString());
   }
}
