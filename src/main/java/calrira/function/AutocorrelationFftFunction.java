/*
 * Implements autocorrelationFFT[x] one argument at a time. An IndexedExpressionList goes whole to
 * Fourier.fftAuto, and anything else is rejected with an ArgumentException. A numeric failure
 * inside the transform comes back as an ArgumentException that carries the original message.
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
 * This implements the function autocorrelationFFT[x]
 */
//============================================================================================
class AutocorrelationFftFunction extends ElementwiseFunction {
   AutocorrelationFftFunction(MathFunctionSource owner, boolean include) throws ArgumentException {
      super(include);
      this.owner = owner;
   }

   protected Expression applyElement(Environment env, Expression a) throws ExpressionException {
      try {
         // This check runs before Fourier is reached, so a scalar never gets to fftAuto; the
         // ArgumentException thrown here passes the AbstractRationalException handler below
         // untouched.
         if (! (a instanceof IndexedExpressionList))
            throw new ArgumentException("First argument to autocorrelationFFT[x] must be an array of numbers.", this);

         return Fourier.fftAuto((IndexedExpressionList)a, env);
      } catch (AbstractRationalException e) {
         throw new ArgumentException("Numeric exception in autocorrelationFFT:\n  " + e, this);
      }
   }

   private final MathFunctionSource owner;
}
