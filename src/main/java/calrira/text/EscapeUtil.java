package calrira.text;

/**
 * Provides utility functions to escape HTML and other strings.
 * 
 */
public class EscapeUtil {
   
   
   /**
    * This method escapes HTML delimiter characters in the input string with
    * standard HTML escapes. (Examples:  '<' into "&lt;".)
    * 
    * @param s The input string.
    * @return The HTML-escaped string.
    */
   public static String escapeHtml(String s) {
      
      // A null input gives an empty string rather than an exception.
      if (s == null)
         return "";
      
      // '&' must be replaced first. Otherwise the ampersands in "&lt;", "&gt;" and "&quot;" would
      // be escaped again, turning "<" into "&amp;lt;".
      String s2;
      // Replace '&' w/ '&amp;'
      s2 = TextUtils.replaceCodePoint(s, '&', "&amp;");
      
      // Replace '<' w/ '&lt;'
      s2 = TextUtils.replaceCodePoint(s2, '<', "&lt;");
      
      // Replace '>' w/ '&gt;'
      s2 = TextUtils.replaceCodePoint(s2, '>', "&gt;");
      
      // Escaping double quotes lets the result sit inside a double-quoted attribute value.
      s2 = TextUtils.replaceCodePoint(s2, '"', "&quot;");
      
      return s2;
   }
   
   
   /**
    * This method escapes HTML delimiter characters in the input string with
    * standard XML escapes. (Examples:  '<' into "&lt;".)  This is just an alias
    * for escapeHtml.
    * 
    * @param s The input string.
    * @return The escape string.
    */
   public static String escapeXml(String s) {
      return escapeHtml(s);
   }
   
   
   /**
    * If value is equal to exceptTo, returns the empty string.  Otherwise,
    * returns the value as a string.
    * 
    * @param value The value to convert to a string
    * @param exceptTo The exception to convert to the empty string
    * @return A string equal to the value unless the value is equal to the exceptTo value.
    */
   public static String toStringUnlessEqual(int value, int exceptTo) {
      // For example, (0, 0) gives "" while (5, 0) gives "5". Callers use it to leave a default
      // value blank.
      if (value == exceptTo)
         return "";
      else
         return Integer.toString(value);
   }
   
   
   /**
    * Escapes a string so that it can be used in Java/C strings.  Backslashes,
    * quotes, carriage returns and newlines are escaped.
    */
   public static String escapeJava(String s) {
      // A null input gives "". Backslashes are doubled before any other replacement. Otherwise the
      // backslashes added for quotes and newlines would be doubled too.
      if (s == null)
         return "";
      
      // Replace '\\' w/ '\\\\'
      s = TextUtils.replaceCodePoint(s, '\\', "\\\\");
 
      // Replace single quotes with \'
      s = TextUtils.replaceCodePoint(s, '\'', "\\'");
      
      // Replace '"' w/ '\"'
      s = TextUtils.replaceCodePoint(s, '"', "\\\"");
      
      // Replace carriage returns with \r
      s = TextUtils.replaceCodePoint(s, '\r', "\\r");
      
      // Replace newlines with \n
      s = TextUtils.replaceCodePoint(s, '\n', "\\n");
     
      return s;
   }
  
   
   /**
    *  Inserts an HTML line break after every newline in the specified string.
    */
   public static String htmlLineBreaks(String s) {
      // Each newline is kept after the tag, so "a\nb" becomes "a<BR>\nb" and the source line
      // structure is kept.
      return TextUtils.replaceCodePoint(s, '\n', "<BR>\n");
   }


   /**
    *  Replaces all spaces in the specified text with &nbsp; escape sequences.
    */
   public static String htmlSpaces(String s) {
      // Every space is replaced, so runs of spaces keep their width in HTML.
      return TextUtils.replaceCodePoint(s, ' ', "&nbsp;");
   }
}
