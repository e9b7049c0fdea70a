/*
 * Dispatches an inverse discrete Fourier transform to the Fourier helper that matches the array's
 * shape. ComplexVector and ComplexMatrix each have their own path, and other arrays are routed by
 * whether ArrayUtils reports them as two-dimensional. The second and third arguments are passed
 * through as ints.
 */
package calrira.function;

import calrira.core.AbstractRationalException;
import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.ArrayUtils;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.InvalidChildException;
import calrira.expr.IndexedExpressionList;

class InverseDftFunction extends AbstractThreeArgFunction {
   protected Expression doMethod(Environment environment, Expression expression, Expression expression2, Expression expression3) throws ExpressionException {
      try {
         if (!(expression instanceof IndexedExpressionList)) {
            throw new ArgumentException("First argument to inverseDFT[x] must be an array of numbers.", this);
         }

         // Both integer arguments are converted before any dispatch, so a non-integer in either
         // one raises ConformalityError, which is caught at the end.
         int i = BuiltinFunctions.asInt(expression2);
         int j = BuiltinFunctions.asInt(expression3);
         // These specialised types are tested after the IndexedExpressionList guard, so they must
         // also be IndexedExpressionLists to get here, and they are tested before the generic
         // path.
         if (expression instanceof ComplexVector) {
            ComplexVector complexvector = (ComplexVector)expression;
            return Fourier.inverseDftValue(complexvector, i, j, environment);
         }

         if (expression instanceof ComplexMatrix) {
            ComplexMatrix complexmatrix = (ComplexMatrix)expression;
            return Fourier.inverseDft2D(complexmatrix, i, j, environment);
         }

         IndexedExpressionList indexedexpressionlist = (IndexedExpressionList)expression;
         // Plain lists go to the matrix routine when they are two-dimensional and to the
         // one-dimensional routine otherwise.
         if (ArrayUtils.isTwoDimensional(indexedexpressionlist)) {
            return Fourier.inverseDftMatrixValue(indexedexpressionlist, i, j, environment);
         } else {
            return Fourier.inverseDftValue(indexedexpressionlist, i, j, environment);
         }
      } catch (ConformalityError conformalityerror) {
         // Covers asInt failures on either of the two integer arguments.
         throw new ArgumentException("Arguments 2 and 3 to DFT[x, divFactor, direction] must be integers.", this);
      } catch (AbstractRationalException numericexception) {
         // Numeric errors from the transform are reported with the exception text on an indented
         // second line.
         throw new ArgumentException((new StringBuffer()).append("Numeric exception in inverseDFT:\n  ").append(numericexception).toString(), this);
      }
   }

   InverseDftFunction(MathFunctionSource builtinfunctions2, boolean flag) throws InvalidChildException, ArgumentException {
      super(flag);
   }
}
