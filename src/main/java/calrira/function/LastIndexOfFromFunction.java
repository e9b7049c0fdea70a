package calrira.function;

import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringExpression;
import calrira.expr.DimensionlessUnitValue;
import calrira.text.TextUtils;

/**
 * Return the last occurrence of the second string in the first string,
 * or -1 if the second string does not occur in the first string,
 * starting at the given position.
 */
class LastIndexOfFromFunction extends AbstractThreeArgFunction
{
   private final BuiltinFunctions outer;
   
   LastIndexOfFromFunction(BuiltinFunctions outer, boolean flag) throws ArgumentException { super(flag); this.outer = outer; } 
   /**
    * v1 is the text searched, v2 the substring and v3 the start position; the result is an int
    * index or -1.
    */
   protected Expression doMethod(Environment env, Expression v1, Expression v2, Expression v3) throws ExpressionException
   {
      // The strings are checked before pos is converted, so a non-string first argument is
      // reported even when pos is also bad; left does the reverse.
      if ((v1 instanceof StringExpression) && (v2 instanceof StringExpression))
      {
         String big   = ((StringExpression) v1).getText();
         String small = ((StringExpression) v2).getText();
         
         try
         {
            // pos is converted only after both texts are taken; a non-integer raises
            // ConformalityError, reported with its formatted value.
            int pos = BuiltinFunctions.asInt(v3);
            // The backward search starts at pos and goes through TextUtils.lastIndexOfFrom, giving
            // -1 when nothing is found.
            return DimensionlessUnitValue.ofInt(TextUtils.lastIndexOfFrom(big, small, pos));
         }
         catch (ConformalityError ce)
         {
            // Any ConformalityError inside the try, from asInt or from the search, is reported as
            // a bad position attached to v3.
            throw new ArgumentException("Argument 3 to indexOf[str, substr, len] must be an integer.  " +
                                           "Value was " + env.format(v3), v3);
         }
      }
      
      // Reached only when v1 or v2 is not a string.
      throw new ArgumentException("First two arguments to indexOf[str, substr, startPos] must be strings.", v1);
   }
} // end of anonymous class
