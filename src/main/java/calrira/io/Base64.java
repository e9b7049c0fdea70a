package calrira.io;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;

/**
 * Base64 encoding and decoding of bytes, strings and integers, done by
 * java.util.Base64.  Decoding uses the MIME decoder, so line breaks in the
 * input are skipped.
 */
public class Base64 {

   /** Characters of encoded text are plain ASCII. */
   private static final String ASCII = "US-ASCII";

   /**
    * Encodes bytes on a single line.
    */
   public static String encode(byte[] bytes) throws UnsupportedEncodingException {
      return encode(bytes, 0);
   }

   /**
    * Encodes bytes, breaking the output into lines of lineLength characters
    * (rounded down to a multiple of 4).  A length of 0 or less gives a
    * single line.
    */
   public static String encode(byte[] bytes, int lineLength) throws UnsupportedEncodingException {
      // The line separator is "\n", not the MIME default "\r\n", and none follows the last line. A
      // lineLength of 75 gives lines of 72.
      return new String(java.util.Base64.getMimeEncoder(lineLength, new byte[] {'\n'}).encode(bytes), ASCII);
   }

   /**
    * Encodes the bytes of a string in the named character encoding.
    */
   public static String encode(String s, String encoding) throws UnsupportedEncodingException {
      // getBytes throws UnsupportedEncodingException for an unknown encoding name.
      return encode(s.getBytes(encoding));
   }

   /**
    * Encodes the bytes of a string in the named character encoding, broken
    * into lines of lineLength characters.
    */
   public static String encode(String s, String encoding, int lineLength)
           throws UnsupportedEncodingException {
      return encode(s.getBytes(encoding), lineLength);
   }

   /**
    * Encodes an integer as the base64 of its two's-complement bytes.
    */
   public static String encode(BigInteger value) {
      // The basic encoder never breaks lines. toByteArray gives the shortest two's-complement form
      // with a sign bit, so 255 becomes bytes 00 FF, encoded as "AP8=".
      return java.util.Base64.getEncoder().encodeToString(value.toByteArray());
   }

   /**
    * Decodes base64 text to bytes.
    */
   public static byte[] decodeToBytes(String s) throws UnsupportedEncodingException {
      // The MIME decoder skips every character outside the base64 alphabet, not only line breaks.
      return java.util.Base64.getMimeDecoder().decode(s.getBytes(ASCII));
   }

   /**
    * Decodes base64 text to bytes and returns them as a string in the named
    * character encoding.
    */
   public static String decodeToString(String s, String encoding) throws UnsupportedEncodingException {
      return new String(decodeToBytes(s), encoding);
   }

   /**
    * Decodes base64 text made by encode(BigInteger) back into the integer.
    */
   public static BigInteger decode(String s) {
      // The high bit of the first byte gives the sign, so "AP8=" decodes to 255 while "/w=="
      // decodes to -1.
      return new BigInteger(java.util.Base64.getMimeDecoder().decode(s));
   }
}
