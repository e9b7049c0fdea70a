/*
 * Computes cyclicAutocorrelationFFT[x] one element at a time by the Wiener–Khinchin route. The
 * data is transformed forward, the spectrum is multiplied by its own conjugate, and the product is
 * transformed back. Numeric failures surface as ArgumentException.
 */
package calrira.function;

import calrira.core.AbstractRationalException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.IndexedExpressionList;

//============================================================================================
/**
 * This implements the function cyclicAutocorrelationFFT[x]
 */
//============================================================================================
class CyclicAutocorrelationFftFunction extends ElementwiseFunction {
   CyclicAutocorrelationFftFunction(MathFunctionSource owner, boolean include) throws ArgumentException {
      super(include);
      this.owner = owner;
   }

   protected Expression applyElement(Environment env, Expression a) throws ExpressionException {
      try {
         if (! (a instanceof IndexedExpressionList))
            throw new ArgumentException("First argument to autocorrelationFFT[x] must be an array of numbers.", this);

         ComplexVector cc;
         // A ComplexVector is used as it is; any other IndexedExpressionList is first wrapped in a
         // new ComplexVector.
         if (a instanceof ComplexVector)
            cc = (ComplexVector) a;
         else
            cc = new ComplexVector((IndexedExpressionList) a);
         // The pair -1, 1 matches the divFactor and direction defaults MathFunctionSource gives
         // FFT. The inverse call uses the same pair so that the two transforms undo each other.
         ComplexVector temp = Fourier.fft(cc, -1, 1, env);
         // Multiplying by the conjugate leaves squared magnitudes and drops the phase; a bin of
         // 3+4i, for instance, becomes 25.
         temp = temp.multiply(temp.conjugate());
         temp = Fourier.inverseFft(temp, -1, 1, env);
         return temp;
      } catch (AbstractRationalException e) {
         throw new ArgumentException("Numeric exception in autocorrelationFFT:\n  " + e, this);
      }
   }

   private final MathFunctionSource owner;
}
