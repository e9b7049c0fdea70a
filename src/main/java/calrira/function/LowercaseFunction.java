/*
 * Lowercases string elements for the lowercase builtin. ElementwiseFunction hands applyElement one
 * element at a time, and each string element becomes a new StringConstant holding its lowercased
 * text.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringConstant;
import calrira.expr.StringExpression;

class LowercaseFunction extends ElementwiseFunction {
   private final BuiltinFunctions outer;

   LowercaseFunction(BuiltinFunctions outer, boolean flag) throws ArgumentException {
      super(flag);
      this.outer = outer;
   }

   protected Expression applyElement(Environment env, Expression element) throws ExpressionException {
      Expression result;
      if (element instanceof StringExpression) {
         // String.toLowerCase() with no argument follows the JVM default locale, so the same text
         // can lowercase differently under different locales.
         result = new StringConstant(((StringExpression)element).getText().toLowerCase());
         return result;
      } else {
         // Any element that is not a string stops the whole call with an ArgumentException that
         // names that element.
         throw new ArgumentException("Argument to lowercase must be a string or array of strings.", element);
      }
   }

   public boolean isLazy() {
      return true;
   }
}
