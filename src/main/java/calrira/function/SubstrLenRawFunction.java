/*
 * substrLenRaw builtin: cuts a substring given by start and length directly with String.substring,
 * clipping the range to the string so that out-of-range values give an empty or shortened result.
 */
package calrira.function;

import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringConstant;
import calrira.expr.StringExpression;

class SubstrLenRawFunction extends AbstractThreeArgFunction {
   private final BuiltinFunctions outer;

   SubstrLenRawFunction(BuiltinFunctions outer, boolean flag) throws ArgumentException {
      super(flag);
      this.outer = outer;
   }

   protected Expression doMethod(Environment aEnvironment, Expression str, Expression from, Expression len) throws ExpressionException {
      int start;
      int length;
      try {
         start = BuiltinFunctions.asInt(from);
         length = BuiltinFunctions.asInt(len);
      } catch (ConformalityError e) {
         throw new ArgumentException("Second and third arguments to substrLenRaw must be integers.", from);
      }

      if (str instanceof StringExpression) {
         String string = ((StringExpression)str).getText();
         // end is computed from the unclamped start: start -2, length 5 on "abcdef" gives end 3,
         // then start becomes 0 and the result is "abc". A sum past Integer.MAX_VALUE wraps
         // negative, which the check below turns into an empty result.
         int end = start + length;
         int strLen = string.length();
         if (start < 0) {
            start = 0;
         }
         // A start at or past the length, such as 6 on a six-character string, or an end not
         // beyond the clamped start, gives the empty constant.
         if (start >= strLen || end <= start) {
            return StringConstant.EMPTY;
         } else {
            // Clipping end keeps substring in range: start 4, length 10 on "abcdef" gives end 14,
            // clipped to 6, returning "ef".
            if (end > strLen) {
               end = strLen;
            }

            return new StringConstant(string.substring(start, end));
         }
      } else {
         throw new ArgumentException("First argument to substrLenRaw must be a string.", str);
      }
   }
}
