/*
 * Implements inverseFFT[x, divFactor, direction] as a three-argument function, mirroring FFT. The
 * data must be an IndexedExpressionList, the two control arguments are read as ints, and the call
 * is routed to the Fourier inverse routine that fits the data's type and shape. A
 * ConformalityError from the int conversion and numeric exceptions from Fourier both reach the
 * caller as ArgumentException.
 */
package calrira.function;

import calrira.core.AbstractRationalException;
import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.ArrayUtils;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.IndexedExpressionList;

//============================================================================================
/**
 * This implements the function inverseFFT[x, divFactor, direction]
 */
//============================================================================================
class InverseFftFunction extends AbstractThreeArgFunction {
   InverseFftFunction(MathFunctionSource owner, boolean include) throws ArgumentException {
      super(include);
      this.owner = owner;
   }

   protected Expression doMethod(Environment env, Expression a, Expression divFactor, Expression directionExpr) throws ExpressionException {
      try {
         if (! (a instanceof IndexedExpressionList))
            throw new ArgumentException("First argument to inverseFFT[x] must be an array of numbers.", this);

         // MathFunctionSource registers InverseFFT with defaults of -1 and 1 for these two
         // arguments, the same pair FFT uses, so inverseFFT[x] arrives here as inverseFFT[x, -1,
         // 1].
         final int df = BuiltinFunctions.asInt(divFactor);
         final int dir = BuiltinFunctions.asInt(directionExpr);

         // ComplexVector and ComplexMatrix inputs go straight to inverseFft and inverseFft2D. Any
         // other list falls through to the Value routines.
         if (a instanceof ComplexVector) {
            return Fourier.inverseFft((ComplexVector) a, df, dir, env);
         } else if (a instanceof ComplexMatrix) {
            return Fourier.inverseFft2D((ComplexMatrix)a, df, dir, env);
         } else {
            final IndexedExpressionList ie = (IndexedExpressionList) a;
            // A plain list is sent to the 2D inverse when ArrayUtils.isTwoDimensional says so;
            // otherwise it is inverted as a single vector.
            if (ArrayUtils.isTwoDimensional(ie))
               return Fourier.inverseFft2DValue((IndexedExpressionList) a, df, dir, env);
            else
               return Fourier.inverseFftValue((IndexedExpressionList) a, df, dir, env);
         }
      } catch (ConformalityError e) {
         throw new ArgumentException("Arguments 2 and 3 to FFT[x, divFactor, direction] must be integers.", this);
      } catch (AbstractRationalException e) {
         throw new ArgumentException("Numeric exception in inverseFFT:\n  " + e, this);
      }
   }

   private final MathFunctionSource owner;
}
