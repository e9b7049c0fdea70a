/*
 * Implements parseInt[num, base]. The base is first tried as an integer and passed to
 * ExpressionUtils.parseIntInBase. If that fails with a ConformalityError, a string base is used as
 * the digit alphabet for ExpressionUtils.parseIntWithFormat. Any other base raises an
 * ArgumentException.
 */
package calrira.function;

import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionUtils;
import calrira.expr.StringExpression;

class ParseIntWithBaseFunction extends BinaryFunction {
   private final BuiltinFunctions outer;

   ParseIntWithBaseFunction(BuiltinFunctions outer, boolean flag) throws ExpressionException {
      super(flag);
      this.outer = outer;
   }

   protected Expression doMethod(Environment aEnvironment, Expression num, Expression base) throws ExpressionException {
      try {
         int intBase = BuiltinFunctions.asInt(base);
         // A ConformalityError thrown inside parseIntInBase is also caught below, so it falls
         // through to the alphabet check just as a non-integer base would.
         return ExpressionUtils.parseIntInBase(num, intBase, aEnvironment);
      } catch (ConformalityError e) {
         if (base instanceof StringExpression) {
            String alphabet = ((StringExpression)base).getText();
            return ExpressionUtils.parseIntWithFormat(num, alphabet, aEnvironment);
         } else {
            // The message includes the base formatted in "Input" style, so the user sees the value
            // that was rejected.
            throw new ArgumentException("Second argument to parseInt[num, base] must be an integer or a string indicating the alphabet.  Argument was " + aEnvironment.format(base, "Input"), base);
         }
      }
   }
}
