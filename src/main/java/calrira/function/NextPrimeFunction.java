/*
 * Implements nextPrime[x] elementwise. An exact number from asNumber goes straight to
 * Factorizer.nextPrime. If that conversion fails with a ConformalityError, the element is read as
 * a real and floored, and the floor is searched instead; for example, 7.5 is handled as 7.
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
import calrira.expr.DimensionlessUnitValue;

class NextPrimeFunction extends ElementwiseFunction {
   NextPrimeFunction(MathFunctionSource parent, boolean flag) throws ArgumentException {
      super(flag);
   }

   protected Expression applyElement(Environment environment, Expression expression) throws ExpressionException {
      try {
         return DimensionlessUnitValue.valueOf(Factorizer.nextPrime(BuiltinFunctions.asNumber(expression)));
      } catch (ConformalityError conformalityerror) {
         try {
            // This second attempt has its own handlers. A NotRealException means the element is
            // not a real at all, and an AbstractRationalException from the floor or the search
            // becomes an ArgumentException carrying its text.
            return DimensionlessUnitValue.valueOf(Factorizer.nextPrime(NumberMath.floor(BuiltinFunctions.asReal(expression))));
         } catch (NotRealException realexception) {
            throw new ArgumentException("Argument to nextPrime[x] must be a real number", expression);
         } catch (AbstractRationalException numericexception) {
            throw new ArgumentException((new StringBuffer()).append("Numeric exception in nextPrime:\n  ").append(numericexception).toString(), expression);
         }
      }
   }
}
