package calrira.graphics;

import java.util.Vector;

/**
 * Estimates the size of text without a font at hand.
 */
public class TextMetrics {

   /**
    * Average width of a character, as a fraction of the font size.
    */
   private static final double CHAR_WIDTH = 0.6;

   /**
    * The width of the widest of the lines (Strings), in multiples of the
    * font size.  If longestLine is given, it is taken as the widest line.
    */
   public static double maxTextWidth(Vector lines, String longestLine) {
      int longest = 0;
      // When longestLine is given, lines is not read at all.
      if (longestLine != null) {
         longest = longestLine.length();
      } else {
         for (int i = 0; i < lines.size(); i++) {
            longest = Math.max(longest, ((String) lines.elementAt(i)).length());
         }
      }
      // Example: a longest line of 10 characters gives 10 * 0.6 = 6.0 font sizes. Empty input
      // gives 0.
      return longest * CHAR_WIDTH;
   }
}
