/*
 * Implements UnicodeProcessor by counting each UTF-16 char as one character, so indexes and counts
 * pass straight through to String methods once their bounds are checked. logicalToRawIndex and
 * rawToLogicalIndex reduce to offsetByCodePoints and codePointCount from index 0, and these only
 * validate and return their argument. indexOf, lastIndexOf and substrLen convert their logical
 * start through logicalToRawIndex first, so an out-of-range start raises ArgumentException before
 * any String method runs.
 */
package calrira.text;

import calrira.expr.ArgumentException;

/**
 * UnicodeProcessor for Java runtimes without code point support: every
 * UTF-16 char counts as one character, so logical and raw indexes are equal.
 */
public class FallbackUnicodeProcessor implements UnicodeProcessor {

   public int codePointAt(String s, int i) throws ArgumentException  {
      try {
         // A surrogate half comes back unchanged, so a character outside the BMP reads as two
         // separate values.
         return s.charAt(i);
      } catch (IndexOutOfBoundsException ioobe) {
         throw new ArgumentException("FallbackUnicodeProcessor.codePointAt:  Index " + i + " out of bounds.", null);
      }
   }

   public int codePointBefore(String s, int i) throws ArgumentException {
      // i - 1 goes through codePointAt's bounds handling, so i = 0 raises ArgumentException.
      return codePointAt(s, i - 1);
   }

   public int offsetByCodePoints(String s, int i, int j) throws ArgumentException {
      // Both the start and the target must lie in 0..length inclusive; for "abc", i = 1 and j = 2
      // give 3, while j = 3 throws.
      if (i < 0 || i > s.length() || i + j < 0 || i + j > s.length()) {
         throw new ArgumentException("FallbackUnicodeProcessor.offsetByCodePoints:  Invalid arguments:  index=" + i + ", codePointOffset=" + j, null);
      }
      return i + j;
   }

   public StringBuffer appendCodePoint(StringBuffer sb, int i) throws ArgumentException {
      // Only values that fit in one char are accepted, so the cast below cannot lose bits.
      if (i < 0 || i > Character.MAX_VALUE) {
         throw new ArgumentException("FallbackUnicodeProcessor.appendCodePoint:  Invalid code point.  Character was \\u" + Integer.toHexString(i), null);
      }
      return sb.append((char) i);
   }

   public int codePointCount(String s, int i, int j) throws ArgumentException {
      if (i < 0 || j > s.length() || i > j) {
         throw new ArgumentException("FallbackUnicodeProcessor.codePointCount:  Invalid arguments:  beginIndex=" + i + ", endIndex=" + j, null);
      }
      return j - i;
   }

   public int length(String s)  {
      return s.length();
   }

   public int logicalToRawIndex(String s, int logicalIndex) throws ArgumentException {
      // Returns logicalIndex unchanged once 0 <= logicalIndex <= length holds.
      return offsetByCodePoints(s, 0, logicalIndex);
   }

   public int rawToLogicalIndex(String s, int rawIndex) throws ArgumentException {
      // Returns rawIndex unchanged once 0 <= rawIndex <= length holds.
      return codePointCount(s, 0, rawIndex);
   }

   public int indexOf(String s, String searchStr, int startAt) throws ArgumentException {
      return s.indexOf(searchStr, logicalToRawIndex(s, startAt));
   }

   public int lastIndexOf(String s, String searchStr, int startAt) throws ArgumentException {
      return s.lastIndexOf(searchStr, logicalToRawIndex(s, startAt));
   }

   public String substrLen(String s, int start, int len) throws ArgumentException {
      if (len < 0) {
         throw new ArgumentException("FallbackUnicodeProcessor.substrLen: length was negative.", null);
      }
      int rawStart = logicalToRawIndex(s, start);
      // The end is clipped to the length, so a len past the end yields the rest: "hello" with
      // start 3 and len 10 gives "lo".
      return s.substring(rawStart, Math.min(s.length(), rawStart + len));
   }

   public int getUnicodeCategoryID(int codePoint) {
      // The cast to char keeps only the low 16 bits of codePoint.
      return Character.getType((char) codePoint);
   }

   public String getUnicodeBlock(int codePoint) {
      Character.UnicodeBlock block = Character.UnicodeBlock.of((char) codePoint);
      if (block == null)
         return null;
      else
         return block.toString();
   }
}
