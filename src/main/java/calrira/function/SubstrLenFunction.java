/*
 * substrLen builtin: takes a string, a start index and a length, and returns the shared empty
 * string for length zero, otherwise whatever TextUtils.substrLen yields. Unlike substr, start is
 * not clamped here.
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

class SubstrLenFunction extends AbstractThreeArgFunction {
   private final BuiltinFunctions outer;

   SubstrLenFunction(BuiltinFunctions outer, boolean flag) throws ArgumentException {
      super(flag);
      this.outer = outer;
   }

   protected Expression doMethod(Environment aEnvironment, Expression str, Expression from, Expression len) throws ExpressionException {
      int start;
      int length;
      // A ConformalityError from either conversion produces one error that names the start
      // argument.
      try {
         start = BuiltinFunctions.asInt(from);
         length = BuiltinFunctions.asInt(len);
      } catch (ConformalityError e) {
         throw new ArgumentException("Second and third arguments to substrLen must be integers.", from);
      }

      if (str instanceof StringExpression) {
         String string = ((StringExpression)str).getText();
         // Only a length of exactly zero short-circuits; a negative length still reaches
         // TextUtils.substrLen, as does any start value.
         if (length == 0) {
            return StringConstant.EMPTY;
         } else {
            return new StringConstant(TextUtils.substrLen(string, start, length));
         }
      } else {
         throw new ArgumentException("First argument to substrLen must be a string.", str);
      }
   }
}
