/*
 * substr builtin: returns the text of a string between a start and an end index, both converted
 * with asInt. A negative start is raised to zero, equal indices give the shared empty string, and
 * every other range goes to TextUtils.substringRange.
 */
package calrira.function;

import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringConstant;
import calrira.expr.StringExpression;
import calrira.text.TextUtils;

class SubstrFunction extends AbstractThreeArgFunction {
   private final BuiltinFunctions outer;

   SubstrFunction(BuiltinFunctions outer, boolean flag) throws ArgumentException {
      super(flag);
      this.outer = outer;
   }

   protected Expression doMethod(Environment aEnvironment, Expression str, Expression from, Expression to) throws ExpressionException {
      int end;
      int start;
      // Both indices are converted before the string is checked, so a non-integer index is
      // reported even when str is also not a string.
      try {
         start = BuiltinFunctions.asInt(from);
         end = BuiltinFunctions.asInt(to);
      } catch (ConformalityError e) {
         throw new ArgumentException("Second and third arguments to substr must be integers.", from);
      }

      if (str instanceof StringExpression) {
         String string = ((StringExpression)str).getText();
         if (start < 0) {
            start = 0;
         }

         // Compared after clamping: start -3 with end 0 becomes 0 and 0, so the result is empty
         // without calling TextUtils.
         if (start == end) {
            return StringConstant.EMPTY;
         } else {
            return new StringConstant(TextUtils.substringRange(string, start, end));
         }
      } else {
         throw new ArgumentException("First argument to substr must be a string.", str);
      }
   }
}
