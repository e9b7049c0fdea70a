/*
 * Looks up the Unicode block name for one argument element and returns it as a string constant. A
 * dimensionless integer is read as a code point. A one-character string is looked up by its single
 * code point. Any other string, empty ones included, goes whole to
 * TextUtils.unicodeBlockNamesOfString. Any element that is neither a unit value nor a string is
 * rejected with an ArgumentException.
 */
package calrira.function;

import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringConstant;
import calrira.expr.StringExpression;
import calrira.expr.UnitExpression;
import calrira.text.TextUtils;

class CharBlockFunction extends ElementwiseFunction {
   private final BuiltinFunctions outer;

   CharBlockFunction(BuiltinFunctions outer, boolean flag) throws ArgumentException {
      super(flag);
      this.outer = outer;
   }

   protected Expression applyElement(Environment aEnvironment, Expression element) throws ExpressionException {
      Expression result;
      String name;
      int intChar;
      if (element instanceof UnitExpression) {
         try {
            // asInt throws ConformalityError when the value is not a dimensionless integer, and
            // the catch below rewords that as an ArgumentException that names the element.
            intChar = BuiltinFunctions.asInt(element);
            name = TextUtils.unicodeBlockName(intChar);
            // A code point with no block name gives an empty string, so the caller never receives
            // a constant built from null.
            if (name == null) {
               name = "";
            }

            result = new StringConstant(name);
            return result;
         } catch (ConformalityError e) {
            throw new ArgumentException("Argument to charBlock[x] must be a dimensionless integer.", element);
         }
      } else if (element instanceof StringExpression) {
         String str = ((StringExpression)element).getText();
         // Only a length of exactly one takes the scalar path, so "" and "ab" both return what
         // unicodeBlockNamesOfString builds for the whole string.
         if (TextUtils.length(str) == 1) {
            intChar = TextUtils.codePointAt(str, 0);
            name = TextUtils.unicodeBlockName(intChar);
            if (name == null) {
               name = "";
            }

            return new StringConstant(name);
         } else {
            return TextUtils.unicodeBlockNamesOfString(str);
         }
      } else {
         throw new ArgumentException("Argument to charBlock[x] must be a dimensionless integer or a string..", element);
      }
   }
}
