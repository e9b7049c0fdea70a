/*
 * Returns the largest imaginary part in a ComplexArray2D as a dimensionless double. doMethod casts
 * the receiver to ComplexMatrix, and getMaxImaginary reads ComplexMatrix.getMaxImaginary.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.DimensionlessUnitValue;

/**
 * Exposes getMaxImaginary as getMaxImaginary or getMaxImag. The maximum comes back as a double
 * DimensionlessUnitValue.
 */
class ComplexArray2DMaxImaginary extends ThisMethodFunction {
  private final ComplexMatrix.MethodTable owner;


      ComplexArray2DMaxImaginary(final ComplexMatrix.MethodTable owner, final boolean isSpecial) {
        super(isSpecial);
        this.owner = owner;
      }
    
      protected Expression getMaxImaginary(final Environment environment, final ComplexMatrix arg) {
          // A matrix with no rows yields that method's starting value, -1E308.
          return DimensionlessUnitValue.ofDouble(arg.getMaxImaginary());
        }
        


          protected Expression doMethod(final Environment environment, final Object other) throws ExpressionException {
            return getMaxImaginary(environment, (ComplexMatrix) other);
          }
        }
