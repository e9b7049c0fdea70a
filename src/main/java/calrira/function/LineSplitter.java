package calrira.function;

import java.util.Vector;
import java.util.regex.Pattern;

import calrira.expr.ArrayExpression;
import calrira.expr.Expression;
import calrira.expr.StringConstant;
import calrira.expr.StringExpression;

/**
 * Splits strings into lines or at a separator.
 */
public class LineSplitter
{
   /**
    * Splits text into lines at "\n", "\r" or "\r\n".  The lines do not
    * contain the terminators, and a terminator at the very end does not start
    * another (empty) line.
    */
   public static Vector splitLines(String text)
   {
      Vector lines = new Vector();
      int start = 0;
      int len = text.length();
      for (int i = 0; i < len; i++)
      {
         char c = text.charAt(i);
         if (c == '\n' || c == '\r')
         {
            lines.addElement(text.substring(start, i));
            // A \r followed by \n is one terminator: i skips the \n so start lands after both,
            // while \r\r still gives an empty line between them.
            if (c == '\r' && i + 1 < len && text.charAt(i + 1) == '\n')
               i++;
            start = i + 1;
         }
      }
      // Empty text yields no lines at all, and "a\n" yields just "a".
      if (start < len)
         lines.addElement(text.substring(start));
      return lines;
   }

   /**
    * Splits text at each occurrence of the literal separator and returns the
    * pieces as an array of strings (empty pieces included).  An empty
    * separator splits the text into its characters.
    */
   public static Expression split(StringExpression text, String separator)
   {
      String s = text.getText();
      String[] pieces;
      // Splitting by code points keeps a surrogate pair together; empty text gives zero pieces
      // here but one empty piece with a non-empty separator.
      if (separator.length() == 0)
         pieces = s.codePoints().mapToObj(Character::toString).toArray(String[]::new);
      else
         pieces = s.split(Pattern.quote(separator), -1);

      ArrayExpression arr = new ArrayExpression(pieces.length);
      for (int i = 0; i < pieces.length; i++)
         arr.addChild(new StringConstant(pieces[i]));
      return arr;
   }
}
