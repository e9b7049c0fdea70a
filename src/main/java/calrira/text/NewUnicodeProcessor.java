package calrira.text;

import calrira.expr.ArgumentException;

/**
 * Indexes and lengths here count Unicode code points, not UTF-16 chars. For a string holding "a",
 * one astral code point, and "b", s.length() is 4 but length() returns 3.
 */
public class NewUnicodeProcessor implements UnicodeProcessor {

   
   /**
    * Delegates to the Java String.codePointAt method.
    */
   @Override
   public int codePointAt(String s, int i) throws ArgumentException  {
      // JDK index errors are rethrown as ArgumentException so callers handle one exception type
      // for bad arguments.
      try {
         return s.codePointAt(i);
      } catch (IndexOutOfBoundsException ioobe) {
         throw new ArgumentException("NewUnicodeProcessor.codePointAt:  Index " + i + " out of bounds.", null);
      }
   }

   
   /**
    * Delegates to the Java String.codePointBefore method.
    */
   @Override
   public int codePointBefore(String s, int i) throws ArgumentException {
      try {
         return s.codePointBefore(i);
      } catch (IndexOutOfBoundsException ioobe) {
         throw new ArgumentException("NewUnicodeProcessor.codePointBefore:  Index " + i + " out of bounds.", null);
      }
   }

   
   /**
    * Delegates to the Java String.offsetByCodePoints method.
    */
   @Override
   public int offsetByCodePoints(String s, int i, int j) throws ArgumentException {
      try {
         return s.offsetByCodePoints(i, j);
      } catch (IndexOutOfBoundsException ioobe) {
         throw new ArgumentException("NewUnicodeProcessor.offsetByCodePoints:  Invalid arguments:  index=" + i + ", codePointOffset=" + j, null);
      }
   }


   /**
    * Delegates to the Java StringBuffer.appendCodePoint method.
    */
   @Override
   public StringBuffer appendCodePoint(StringBuffer sb, int i)  throws ArgumentException {
      // The range is checked up front so an invalid value (negative or above 0x10FFFF) raises
      // ArgumentException rather than the IllegalArgumentException StringBuffer would throw. The
      // message shows the value in hex.
      if (i < 0 || i > Character.MAX_CODE_POINT) {
         throw new ArgumentException("NewUnicodeProcessor.appendCodePoint:  Invalid code point.  Character was \\u" + Integer.toHexString(i), null);
      }
      return sb.appendCodePoint(i);
   }

   
   /**
    * Delegates to the Java String.codePointCount method.
    */
   @Override
   public int codePointCount(String s, int i, int j) throws ArgumentException {
      try {
         return s.codePointCount(i, j);
      } catch (IndexOutOfBoundsException ioobe) {
         throw new ArgumentException("NewUnicodeProcessor.codePointCount:  Invalid arguments:  beginIndex=" + i + ", endIndex=" + j, null);
      }
   }

   
   /**
    * Determines the number of logical code points in a String.  In many
    * cases, this will be the same as the number of characters in a String
    * however, some characters are composed of multiple surrogate UTF-16
    * code units, so this number is different.
    */
   @Override
   public int length(String s)  {
      // Each surrogate pair counts once. An empty string gives 0.
      return s.codePointCount(0, s.length());
   }
   
   
   /**
    * Converts a logical index (where each code point in Calrira is treated as
    * one character) into a raw string index.  Calrira will expect things like
    * indexes into strings to be codepoint-aware, i.e. astral plane characters
    * count one.  However, Java strings contain UTF-16 surrogate pairs to
    * represent these astral plane characters, and the Java String API
    * functions that work by character and are not Unicode codepoint-aware,
    * like charAt, substring, and indexOf operate based on a "raw" index.
    * So this method will convert a Calrira logical index into a raw java
    * index.  This is the inverse of rawToLogicalIndex.
    * 
    * This method throws an ArgumentException if the index is invalid.
    */
   @Override
   public int logicalToRawIndex(String s, int logicalIndex) throws ArgumentException {
      try {
         // In the "a", astral, "b" example, logical index 2 maps to raw index 3. A logical index
         // equal to length() is allowed and maps to s.length().
         return s.offsetByCodePoints(0, logicalIndex);
      } catch (IndexOutOfBoundsException ioobe) {
         throw new ArgumentException("NewUnicodeProcessor.logicalToRawIndex:  Invalid argument:  index=" + logicalIndex, null);
      }
   }
   
   
   /**
    * Converts a raw string index as used by the regular java String character
    * based indexing methods into a logical Calrira index (where each codepoint
    * in Calrira is treated as one character).
    */
   @Override
   public int rawToLogicalIndex(String s, int rawIndex) throws ArgumentException {
      // Raw index 3 in the same example gives 2. A raw index inside a surrogate pair counts that
      // pair as one code point.
      return codePointCount(s, 0, rawIndex);
   }


   /**
    * Delegates to the Java String.indexOf method, but converts
    * beforehand from a logical index to a raw string index, and
    * back to a logical string index afterwards.
    *
    * This method throws an ArgumentException if the index is invalid.
    */
   @Override
   public int indexOf(String s, String searchStr, int startAt) throws ArgumentException {
      int index;
      
      try {
         // startAt is logical, so it is converted before searching, and the raw hit is converted
         // back below.
         index = s.indexOf(searchStr, logicalToRawIndex(s, startAt));
         if (index == -1) {
            return -1;
         }
      } catch(IndexOutOfBoundsException ioobe) {
         throw new ArgumentException("NewUnicodeProcessor.indexOf:  Invalid argument:  startAt=" + startAt, null);
      }
         
      // A raw hit is converted back so callers never see surrogate-based positions.
      return rawToLogicalIndex(s, index);
   }


   
   /**
    * Delegates to the Java String.lastIndexOf method, but converts
    * beforehand from a logical index to a raw string index, and
    * back to a logical string index afterwards.
    *
    * This method throws an ArgumentException if the index is invalid.
    */
   @Override
   public int lastIndexOf(String s, String searchStr, int startAt) throws ArgumentException {
      int index;
      
      try {
         index = s.lastIndexOf(searchStr, logicalToRawIndex(s, startAt));
         if (index == -1) {
            return -1;
         }
      } catch(IndexOutOfBoundsException ioobe) {
         throw new ArgumentException("NewUnicodeProcessor.lastIndexOf:  Invalid argument:  startAt=" + startAt, null);
      }
         
      return rawToLogicalIndex(s, index);
   }


   /**
    * Extracts a substring from a string where the length is in logical
    * characters, where each logical character corresponds to a Unicode
    * code point (possibly a surrogate pair in Java).
    */
   @Override
   public String substrLen(String s, int start, int len) throws ArgumentException {

      // Checked first because a negative count would make offsetByCodePoints walk backwards from
      // start.
      if (len < 0) {
         throw new ArgumentException("NewUnicodeProcessor.substrLen: length was negative.", null);
      }

      // A start past the end throws ArgumentException. A start equal to length() yields an empty
      // result.
      int rawStart = logicalToRawIndex(s, start);
      int rawEnd;
      
      try {
         // A length running past the end is clamped rather than rejected. "abc" with start 1 and
         // len 5 gives "bc".
         rawEnd = offsetByCodePoints(s, rawStart, len);
      } catch (ArgumentException ae) {
         // This really means that we ran off the end of the string.  This
         // can actually happen -- just return the rest of the string.
         rawEnd = s.length();
      }

      return s.substring(rawStart, rawEnd); 
   }


   @Override
   public int getUnicodeCategoryID(int codePoint) {
      // Returns a Character general-category constant, for example Character.UPPERCASE_LETTER for
      // 'A'.
      return Character.getType(codePoint);
   }

   @Override
   public String getUnicodeBlock(int codePoint) {
      // of() returns null for code points outside every defined block, so callers must accept a
      // null name.
      Character.UnicodeBlock block = Character.UnicodeBlock.of(codePoint);
      if (block == null)
         return null;
      else
         return block.toString();
   }   
}
