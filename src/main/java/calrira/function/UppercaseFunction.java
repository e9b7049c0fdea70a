/*
 * Converts a string argument to upper case and returns the result as a new string constant; any
 * other argument raises an argument error.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringConstant;
import calrira.expr.StringExpression;

class UppercaseFunction extends ElementwiseFunction {
   private final BuiltinFunctions outer;

   UppercaseFunction(BuiltinFunctions outer, boolean flag) throws ArgumentException {
      super(flag);
      this.outer = outer;
   }

   protected Expression applyElement(Environment env, Expression element) throws ExpressionException {
      Expression result;
      if (element instanceof StringExpression) {
         // toUpperCase with no argument uses the default locale, so some letters can map
         // differently depending on where the program runs.
         result = new StringConstant(((StringExpression)element).getText().toUpperCase());
         return result;
      } else {
         // The offending element is attached to the error.
         throw new ArgumentException("Argument to uppercase must be a string or array of strings.", element);
      }
   }

   /**
    * This always reports true, whatever flag was given to the constructor.
    */
   public boolean isLazy() {
      return true;
   }
}
