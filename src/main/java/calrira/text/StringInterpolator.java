package calrira.text;

import calrira.expr.ContextFrame;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException3;
import calrira.expr.StacklessException;
import calrira.expr.DimensionlessUnitValue;
import calrira.expr.ValueHolder;
import calrira.parser.BasicEnvironment;

/**
 *  A utility class to do string interpolation, in the style of languages like Perl. 
 *  It allows you to put something like "$myvariable" in a string, and use the literal
 *  "$$" to represent a literal dollar sign.
 */

public class StringInterpolator {

   public final static char DOLLAR = '$';
   public final static char OPEN_BRACE = '{';
   public final static char CLOSE_BRACE = '}';


   /**
    * Interpolates a string, replacing all occurrances of "$varname" with the
    * value of that symbol in the specified environment.
    *  
    * @param input The string to interpolate.
    * @param environment The environment to use to look up symbol values.
    * 
    * @return The string with all variables found replaced with their values.
    */
   public static String interpolate(String input, Environment environment) {
      
      // lastStart is the first input index not yet copied into result. Each loop pass copies input
      // up to the next '$'.
      int lastStart = 0;
      int start = 0;
      int length = input.length();
      StringBuffer result = null;

      // Each iteration handles exactly one '$' and then advances lastStart past whatever it
      // consumed.
      for ( ; (-1 != (start = input.indexOf(DOLLAR, lastStart))); ) {
         if (result == null) {
            // Allocate it only when we find a dollar sign.
            
            if (start > 0)
               result = new StringBuffer(input.substring(0, start));
            else
               result = new StringBuffer();
          
         } else {
            // Append whatever came before the dollar sign.
            result.append(input.substring(lastStart, start));
         }
         
         // The '$' is the last character, for example "abc$" with start 3 and length 4. It is kept
         // as a literal.
         if (start > (length-2)) {
            // If we're less than one character away from the end, don't
            // bother looking, since no escape sequence can follow.  Just
            // append that dollar sign.
            result.append(DOLLAR);
            lastStart = start+1;
            continue;
         }
         
         // There are two characters here -- the literal "$", and one
         // character after it.  If that next character is a "$", then 
         // it's an escaped literal dollar sign.
         char c = input.charAt(start+1);
         // "$$" gives one literal "$", and both characters are consumed. "$$one" therefore stays
         // as "$one" and is not looked up.
         if (c == DOLLAR) {
            result.append(DOLLAR);
            lastStart = start+2;
            continue;
         }
         
         // For "${", start is moved onto the brace, so the name scan below begins just after it.
         boolean startedBrace = false;
         
         // Now see if we have ourselves a valid symbol
         if (c == OPEN_BRACE) {
            // Ahh, this is a lovely little ${variable}.  Move up and fall through.
            start++;
            startedBrace = true;
         }
         
         // An unbraced name must begin with a letter. "$1.99" is left untouched.
         if ((startedBrace) || Character.isLetter(c)) {
            // Names may hold letters, digits and '_'. The scan stops at the first other character,
            // which is not consumed.
            int endExclusive = -1;
            String varName = null;

            // Find all other characters in the string that are valid for a symbol.
            for (int i = start+1; i<length; i++) {
               char c2 = input.charAt(i);
               
               // A closing brace ends a braced symbol name.
               
               if (   ((i != (start+1)) && (startedBrace))
                   && (c2 == CLOSE_BRACE)) {
                  // endExclusive moves past the closing brace, so "${one}two" gives the value of
                  // one followed by "two".
                  varName = input.substring(start+1, i);
                  endExclusive = i + 1;
                  break;

                 
               } else if (   (c2 != '_') 
                          && ((Character.isSpaceChar(c2) || !Character.isLetterOrDigit(c2)))) {
                  // A non-variable character follows, and it's not closing a brace
                  varName = input.substring(start+1, i);
                  // In braced form a space also ends the name without consuming anything. "${a b}"
                  // looks up "a" and leaves " b}" in the output.
                  endExclusive = i;
                  break;
               } 
            }
            
            // No terminator was found, so the name runs to the end of the input. An unclosed
            // "${abc" looks up "abc".
            if (varName == null) {
               // The symbol name runs to the end of the string.
               varName = input.substring(start+1);
               endExclusive = length;
            }


            ValueHolder valueHolder = null;
            Expression value = null;
            
            try {
               // Lookup failures of either kind are swallowed, so an undefined or erroring symbol
               // never aborts interpolation.
               valueHolder = environment.getSymbolDefinition(varName, false);
               
               if (valueHolder == null)
                  value = null;
               else
                  value = valueHolder.getValue();
               
            } catch (StacklessException se) {
               value = null;
            } catch (ExpressionException3 ee) {
               value = null;
            }

            
            // A missing value appends nothing, so "$undefined" vanishes from the output entirely.
            if (value != null) {
               result.append(environment.format(value));
            }

            // Set up for the next one
            lastStart = endExclusive;
            
         } else {
            
            // Not followed by a symbol, so treat as a literal dollar sign.
            result.append(DOLLAR);
            // Not a name start, for example "$ " or "$1". Only the '$' is consumed, so the next
            // character is copied normally.
            lastStart = start+1;
         }
      }
      
      // No '$' was found at all, so the original string object is returned with no copy.
      if (result == null) {
         // The string contained no variables, so just return the input.
         return input;
      }
      
      // Copies the text after the last consumed reference, for example "two" in "${one}two".
      if (lastStart < length) {
         // Append any remaining text after the last $.
         result.append(input.substring(lastStart));
      }

      return new String(result);
   }
   
   
   /** 
    * Return true if the string contains any $ value.
    */
   public static boolean containsVariable(String input) {
      // Uses the same rules as interpolate. It returns true exactly when interpolate would rewrite
      // something, so "$$" counts even though no variable is read.
      int length = input.length();
      
      for (int offset = 0; offset < length; ) {
         int start;
         
         if (-1 == (start = input.indexOf(DOLLAR, offset))) {
            // no $ left.
            return false;
         }
         
         // A trailing '$' is left literal by interpolate, and it is the last possible match, so
         // the answer is false.
         if (start > (length-2)) {
            // If we're less than one character away from the end, don't
            // bother looking, since no escape sequence can follow.
            return false;
         }
         
         // There are two characters here -- the literal "$", and one
         // character after it.  An escaped dollar, a brace or a letter
         // all need interpolation.
         char c = input.charAt(start+1);
         // After a non-matching '$', the next character is skipped. It cannot itself be '$' here,
         // so no dollar is missed. For example, "$1$a" checks '1', then finds '$a'.
         if (   (c == DOLLAR)
             || (c == OPEN_BRACE)
             || (Character.isLetter(c))) {
            
            // We have a winner!
            return true;
         }
         
         // Set up for the next one
         offset = start + 2;
      }

      return false;
   }
   
   
   /**
    * Simple test routine.
    */
   public static void main(String []argv) {
      Environment environment = new BasicEnvironment();
      // A context frame is added first so the symbol definitions below have somewhere to be
      // stored.
      environment.addContextFrame(new ContextFrame(), false);
      try {
         environment.setSymbolDefinition("one", DimensionlessUnitValue.ONE);
         environment.setSymbolDefinition("two", DimensionlessUnitValue.TWO);
         environment.setSymbolDefinition("three", DimensionlessUnitValue.THREE);
      } catch (StacklessException se) {}
      catch (ExpressionException3 ae) {}

      System.out.println(interpolate("Escaped: $$one", environment));
      System.out.println(interpolate("Unescaped: $one", environment));
      System.out.println(interpolate("Unescaped: $1.99", environment));
      System.out.println(interpolate("Escaped before num: $$1.99", environment));
      System.out.println(interpolate("Escaped before var: $$one", environment));
      System.out.println(interpolate("", environment));
      System.out.println(interpolate("nothing", environment));
      System.out.println(interpolate("$one", environment));
      System.out.println(interpolate("one: $one", environment));
      System.out.println(interpolate("bracketed: ${one}two", environment));
      System.out.println(interpolate("bracketed: ${one}", environment));
      System.out.println(interpolate("$one $two", environment));
      System.out.println(interpolate("$one$two$three", environment));
      System.out.println(interpolate("one: $one two: $two", environment));
      System.out.println(interpolate("one: $one two: $two nothree", environment));
      System.out.println(interpolate("one:$one two:$two three:$three", environment));
      System.out.println(interpolate("Bare dollar: $", environment));
      System.out.println(interpolate("Dollars at end: $$", environment));
      System.out.println(interpolate("Dollar Space: $ ", environment));
      System.out.println(interpolate("$undefined", environment));
   }
}
