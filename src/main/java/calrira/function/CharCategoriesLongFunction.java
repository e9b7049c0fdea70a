/*
 * Returns long category names, as built by TextUtils, for each character of a string or for each
 * integer in an array-like argument. The array path calls the same categoryNames method as
 * CharCategoriesShortFunction but passes false where that class passes true.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.ArrayUtils;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.IndexedExpressionList;
import calrira.expr.StringExpression;
import calrira.text.TextUtils;

class CharCategoriesLongFunction extends ElementwiseFunction {
   private final BuiltinFunctions outer;

   CharCategoriesLongFunction(BuiltinFunctions outer, boolean flag) throws ExpressionException {
      super(flag);
      this.outer = outer;
   }

   protected Expression applyElement(Environment aEnvironment, Expression element) throws ExpressionException {
      if (element instanceof StringExpression) {
         return TextUtils.categoryLongNames(((StringExpression)element).getText());
      } else {
         // A failure inside toList propagates with its own message because it sits outside the
         // try. Only int conversion or lookup failures get the charCategoriesLong wording.
         IndexedExpressionList list = ArrayUtils.toList(element, aEnvironment);

         try {
            return TextUtils.categoryNames(ArrayUtils.toIntArray(list, aEnvironment), false);
         } catch (ArgumentException e) {
            throw new ArgumentException("Argument to charCategoriesLong[x] must be an array of integers or a string.", element);
         }
      }
   }

   public boolean isLazy() {
      return true;
   }
}
