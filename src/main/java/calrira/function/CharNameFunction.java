/*
 * Looks up the character name for one element and returns it as a string constant. A dimensionless
 * integer is read as a code point. A one-character string is looked up by its single code point.
 * Any other string, empty ones included, goes whole to TextUtils.characterNamesOfString. Elements
 * that are neither unit values nor strings raise an ArgumentException.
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

class CharNameFunction extends ElementwiseFunction {
   private final BuiltinFunctions outer;

   CharNameFunction(BuiltinFunctions outer, boolean flag) throws ArgumentException {
      super(flag);
      this.outer = outer;
   }

   protected Expression applyElement(Environment aEnvironment, Expression element) throws ExpressionException {
      Expression result;
      String name;
      int intChar;
      if (element instanceof UnitExpression) {
         try {
            // asInt throws ConformalityError for a non-integer or dimensioned value, and the catch
            // rewords it as an ArgumentException naming the element.
            intChar = BuiltinFunctions.asInt(element);
            name = TextUtils.characterName(intChar);
            // A code point with no name gives an empty string instead of a constant built from
            // null.
            if (name == null) {
               name = "";
            }

            result = new StringConstant(name);
            return result;
         } catch (ConformalityError e) {
            throw new ArgumentException("Argument to charName[x] must be a dimensionless integer.", element);
         }
      } else if (element instanceof StringExpression) {
         String str = ((StringExpression)element).getText();
         // Only a length of exactly one takes the scalar path, so "" and "ab" both return the
         // whole-string result of characterNamesOfString.
         if (TextUtils.length(str) == 1) {
            intChar = TextUtils.codePointAt(str, 0);
            name = TextUtils.characterName(intChar);
            if (name == null) {
               name = "";
            }

            return new StringConstant(name);
         } else {
            return TextUtils.characterNamesOfString(str);
         }
      } else {
         throw new ArgumentException("Argument to charName[x] must be a dimensionless integer or a string..", element);
      }
   }
}
