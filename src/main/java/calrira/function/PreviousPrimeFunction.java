/*
 * Evaluates previousPrime elementwise. An argument that asNumber accepts goes straight to
 * Factorizer.prevPrime. If asNumber raises a ConformalityError, the argument is read as a real,
 * rounded up with NumberMath.ceil and passed in that form. In this fallback, a non-real argument
 * and any numeric exception each become a separate ArgumentException.
 */
package calrira.function;

import calrira.core.AbstractRationalException;
import calrira.core.NumberMath;
import calrira.errors.ConformalityError;
import calrira.errors.NotRealException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

class PreviousPrimeFunction extends ElementwiseFunction {
   PreviousPrimeFunction(MathFunctionSource parent, boolean flag) throws ArgumentException {
      super(flag);
   }

   protected Expression applyElement(Environment environment, Expression expression) throws ExpressionException {
      try {
         // The result is returned as given, with no DimensionlessUnitValue wrapping, unlike nextPrime.
         return Factorizer.prevPrime(BuiltinFunctions.asNumber(expression));
      } catch (ConformalityError conformalityerror) {
         try {
            // Rounding up means an argument of 7.2 is passed to prevPrime as 8.
            return Factorizer.prevPrime(NumberMath.ceil(BuiltinFunctions.asReal(expression)));
         } catch (NotRealException realexception) {
            throw new ArgumentException("Argument to previousPrime[x] must be a real number", expression);
         } catch (AbstractRationalException numericexception) {
            // The numeric exception's own text is embedded in the message so its cause is not
            // lost.
            throw new ArgumentException((new StringBuffer()).append("Numeric exception in previousPrime:\n  ").append(numericexception).toString(), expression);
         }
      }
   }
}
