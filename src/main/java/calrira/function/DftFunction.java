/*
 * Implements DFT[x, divFactor, direction]. It converts the second and third arguments to ints,
 * then picks a Fourier routine by the shape of x. ComplexVector and ComplexMatrix inputs get their
 * own routines. Any other indexed list goes to the matrix or the vector routine, depending on
 * whether ArrayUtils reports it as two-dimensional. ConformalityError and
 * AbstractRationalException are both turned into ArgumentExceptions.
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

class DftFunction extends AbstractThreeArgFunction {
   protected Expression doMethod(Environment environment, Expression expression, Expression expression2, Expression expression3) throws ExpressionException {
      try {
         // This is checked first, so an argument that is not a list fails before the integer
         // arguments are converted.
         if (!(expression instanceof IndexedExpressionList)) {
            throw new ArgumentException("First argument to DFT[x] must be an array of numbers.", this);
         }

         int i = BuiltinFunctions.asInt(expression2);
         int j = BuiltinFunctions.asInt(expression3);
         // Order matters here: ComplexVector and ComplexMatrix also passed the list check above,
         // so they are matched before the generic path.
         if (expression instanceof ComplexVector) {
            ComplexVector complexvector = (ComplexVector)expression;
            return Fourier.dftValue(complexvector, i, j, environment);
         }

         if (expression instanceof ComplexMatrix) {
            ComplexMatrix complexmatrix = (ComplexMatrix)expression;
            return Fourier.dft2D(complexmatrix, i, j, environment);
         }

         IndexedExpressionList indexedexpressionlist = (IndexedExpressionList)expression;
         // A list that ArrayUtils judges two-dimensional gets the matrix transform; anything else
         // is treated as a single row.
         if (ArrayUtils.isTwoDimensional(indexedexpressionlist)) {
            return Fourier.dftMatrixValue(indexedexpressionlist, i, j, environment);
         } else {
            return Fourier.dftValue(indexedexpressionlist, i, j, environment);
         }
      } catch (ConformalityError conformalityerror) {
         throw new ArgumentException("Arguments 2 and 3 to DFT[x, divFactor, direction] must be integers.", this);
      } catch (AbstractRationalException numericexception) {
         // The numeric exception's text is kept in the message, after a DFT prefix.
         throw new ArgumentException((new StringBuffer()).append("Numeric exception in DFT:\n  ").append(numericexception).toString(), this);
      }
   }

   DftFunction(MathFunctionSource builtinfunctions2, boolean flag) throws InvalidChildException, ArgumentException {
      super(flag);
   }
}
