/*
 * Strips leading and trailing whitespace from a string argument and returns the result as a new
 * string constant; any other argument raises an argument error.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringConstant;
import calrira.expr.StringExpression;

class TrimFunction extends ElementwiseFunction {
   private final BuiltinFunctions outer;

   TrimFunction(BuiltinFunctions outer, boolean flag) throws ArgumentException {
      super(flag);
      this.outer = outer;
   }

   protected Expression applyElement(Environment env, Expression element) throws ExpressionException {
      Expression result;
      if (element instanceof StringExpression) {
         // String.trim removes characters up to U+0020 from both ends, so "  ab c " becomes "ab c"
         // and the inner space stays.
         result = new StringConstant(((StringExpression)element).getText().trim());
         return result;
      } else {
         // The offending element is attached to the error.
         throw new ArgumentException("Argument to trim must be a string or array of strings.", element);
      }
   }

   /**
    * This always reports true, whatever flag was given to the constructor.
    */
   public boolean isLazy() {
      return true;
   }
}
