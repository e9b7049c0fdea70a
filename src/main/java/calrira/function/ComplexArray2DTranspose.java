/*
 * Exposes transposition as a method. doMethod casts the receiver to ComplexMatrix, and transpose
 * returns the new matrix built by ComplexMatrix.transpose, leaving the receiver unchanged.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

class ComplexArray2DTranspose extends ThisMethodFunction {
  private final ComplexMatrix.MethodTable owner;


      ComplexArray2DTranspose(final ComplexMatrix.MethodTable owner, final boolean isSpecial) {
        super(isSpecial);
        this.owner = owner;
      }
    
      protected Expression transpose(final Environment environment, final ComplexMatrix arg) {
          return arg.transpose();
        }
        


          protected Expression doMethod(final Environment environment, final Object other) throws ExpressionException {
            return transpose(environment, (ComplexMatrix) other);
          }
        }
