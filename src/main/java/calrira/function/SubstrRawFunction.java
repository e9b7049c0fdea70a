/*
 * substrRaw builtin: takes a string with start and end indices and returns String.substring over
 * that range after forcing it inside the string, so any pair of integers yields a string, possibly
 * empty.
 */
package calrira.function;

import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringConstant;
import calrira.expr.StringExpression;

class SubstrRawFunction extends AbstractThreeArgFunction {
   private final BuiltinFunctions outer;

   SubstrRawFunction(BuiltinFunctions outer, boolean flag) throws ArgumentException {
      super(flag);
      this.outer = outer;
   }

   protected Expression doMethod(Environment aEnvironment, Expression str, Expression from, Expression to) throws ExpressionException {
      int end;
      int start;
      try {
         // Both indices are converted before the string type is checked; a failure on either one
         // reports the second argument.
         start = BuiltinFunctions.asInt(from);
         end = BuiltinFunctions.asInt(to);
      } catch (ConformalityError e) {
         throw new ArgumentException("Second and third arguments to substrRaw must be integers.", from);
      }

      if (str instanceof StringExpression) {
         String string = ((StringExpression)str).getText();
         int strLen = string.length();
         // A negative start is clamped to zero; end is clipped at the top to the length and at
         // the bottom to start.
         if (start < 0) {
            start = 0;
         }

         // A start at or beyond the length returns the empty constant before end is looked at, for
         // example start 10 on "abc".
         if (start >= strLen) {
            return StringConstant.EMPTY;
         } else {
            if (end > strLen) {
               end = strLen;
            }

            // Runs after the upper clip, so start 2, end 1 on "abcdef" becomes 2, 2 and returns an
            // empty string.
            if (end < start) {
               end = start;
            }

            return new StringConstant(string.substring(start, end));
         }
      } else {
         throw new ArgumentException("First argument to substrRaw must be a string.", str);
      }
   }
}
