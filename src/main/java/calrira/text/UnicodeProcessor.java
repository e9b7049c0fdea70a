package calrira.text;

import calrira.expr.ArgumentException;

/**
 * Code point operations on Strings.  Indexes and lengths count Unicode code
 * points where the implementation supports them.
 */
public interface UnicodeProcessor {

   /**
    * Every method that takes an index or a code point can fail with the checked ArgumentException,
    * so callers must handle it.
    */
   public int codePointAt(String s, int i) throws ArgumentException;

   public int codePointBefore(String s, int i) throws ArgumentException;

   public int offsetByCodePoints(String s, int i, int j) throws ArgumentException;

   /**
    * The int is the code point to append, not an index into the buffer.
    */
   public StringBuffer appendCodePoint(StringBuffer sb, int i) throws ArgumentException;

   public int codePointCount(String s, int i, int j) throws ArgumentException;

   /** The number of logical characters in the string. */
   public int length(String s);

   /** Converts a logical index into a raw String index. */
   public int logicalToRawIndex(String s, int logicalIndex) throws ArgumentException;

   /** Converts a raw String index into a logical index. */
   public int rawToLogicalIndex(String s, int rawIndex) throws ArgumentException;

   /**
    * startAt and the returned index are logical when the implementation counts code points, as the
    * type comment says.
    */
   public int indexOf(String s, String searchStr, int startAt) throws ArgumentException;

   public int lastIndexOf(String s, String searchStr, int startAt) throws ArgumentException;

   /** Extracts len logical characters starting at logical index start. */
   public String substrLen(String s, int start, int len) throws ArgumentException;

   /** Returns the Character.getType general category of the code point. */
   public int getUnicodeCategoryID(int codePoint);

   /** Returns the name of the Unicode block of the code point, or null. */
   public String getUnicodeBlock(int codePoint);
}
