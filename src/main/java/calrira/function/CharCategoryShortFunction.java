/*
 * Gives the short category name of one element as a string constant, mirroring
 * CharCategoryLongFunction but calling the short-name lookups. A dimensionless integer is taken as
 * a code point. A one-character string uses its only code point. Any other string is passed whole
 * to TextUtils.categoryShortNames. Elements of other types raise an ArgumentException.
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

class CharCategoryShortFunction extends ElementwiseFunction {
   private final BuiltinFunctions outer;

   CharCategoryShortFunction(BuiltinFunctions outer, boolean flag) throws ArgumentException {
      super(flag);
      this.outer = outer;
   }

   protected Expression applyElement(Environment aEnvironment, Expression element) throws ExpressionException {
      Expression result;
      String name;
      int intChar;
      if (element instanceof UnitExpression) {
         try {
            // A non-integer or dimensioned value makes asInt throw ConformalityError, which the
            // catch turns into an ArgumentException.
            intChar = BuiltinFunctions.asInt(element);
            name = TextUtils.categoryShortName(intChar);
            // A lookup that yields null becomes the empty string, so a code point without a name
            // still gives a string result.
            if (name == null) {
               name = "";
            }

            result = new StringConstant(name);
            return result;
         } catch (ConformalityError e) {
            throw new ArgumentException("Argument to charCategoryShort[x] must be a dimensionless integer or string.", element);
         }
      } else if (element instanceof StringExpression) {
         String str = ((StringExpression)element).getText();
         // Exactly one character takes the scalar path. An empty or longer string gets the
         // per-string result of categoryShortNames instead of a single name.
         if (TextUtils.length(str) == 1) {
            intChar = TextUtils.codePointAt(str, 0);
            name = TextUtils.categoryShortName(intChar);
            if (name == null) {
               name = "";
            }

            return new StringConstant(name);
         } else {
            return TextUtils.categoryShortNames(str);
         }
      } else {
         throw new ArgumentException("Argument to charCategoryShort[x] must be a dimensionless integer or a string.", element);
      }
   }

   public boolean isLazy() {
      return true;
   }
}
