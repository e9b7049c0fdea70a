/*
 * For each element, converts it to a number, passes it to FactorProduct.compute and returns the
 * result as a dimensionless value; conversion failures and numeric failures both become an
 * ArgumentException on that element.
 */
package calrira.function;

import calrira.core.AbstractRationalException;
import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.DimensionlessUnitValue;

class EulerPhiFunction extends ElementwiseFunction {
   EulerPhiFunction(MathFunctionSource parent, boolean flag) throws ArgumentException {
      super(flag);
   }

   protected Expression applyElement(Environment environment, Expression expression) throws ExpressionException {
      try {
         // Computed by FactorProduct.compute on the numeric argument; non-numbers and values
         // with dimensions become the argument error.
         return DimensionlessUnitValue.valueOf(FactorProduct.compute(BuiltinFunctions.asNumber(expression)));
      } catch (ConformalityError conformalityerror) {
         // Raised when asNumber cannot read the element as a plain number.
         throw new ArgumentException("Argument to eulerPhi[x] must be a real number", expression);
      } catch (AbstractRationalException numericexception) {
         // The numeric exception's text is appended after a newline so the underlying cause shows
         // in the message.
         throw new ArgumentException((new StringBuffer()).append("Numeric exception in eulerPhi:\n  ").append(numericexception).toString(), expression);
      }
   }
}
