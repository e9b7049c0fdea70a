/*
 * Element-wise function that returns the raw Java length of a string, or throws ArgumentException
 * for anything else.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringExpression;
import calrira.expr.DimensionlessUnitValue;

class LengthRawFunction extends ElementwiseFunction {
   private final BuiltinFunctions outer;

   LengthRawFunction(BuiltinFunctions outer, boolean flag) throws ArgumentException {
      super(flag);
      this.outer = outer;
   }

   protected Expression applyElement(Environment env, Expression element) throws ExpressionException {
      Expression result;
      if (element instanceof StringExpression) {
         // String.length counts UTF-16 code units, so a character outside the Basic Multilingual
         // Plane counts as 2.
         result = DimensionlessUnitValue.ofInt(((StringExpression)element).getText().length());
         return result;
      } else {
         // The error names this function object, not the offending argument.
         throw new ArgumentException("Argument to lengthRaw should be a string.", this);
      }
   }
}
