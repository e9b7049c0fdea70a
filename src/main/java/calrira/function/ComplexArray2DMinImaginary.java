/*
 * Returns the smallest imaginary part in a ComplexArray2D as a dimensionless double. doMethod
 * casts the receiver to ComplexMatrix, and getMinImaginary reads ComplexMatrix.getMinImaginary.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.DimensionlessUnitValue;

/**
 * Exposes getMinImaginary as getMinImaginary or getMinImag. The minimum comes back as a double
 * DimensionlessUnitValue.
 */
class ComplexArray2DMinImaginary extends ThisMethodFunction {
  private final ComplexMatrix.MethodTable owner;


      ComplexArray2DMinImaginary(final ComplexMatrix.MethodTable owner, final boolean isSpecial) {
        super(isSpecial);
        this.owner = owner;
      }
    
      protected Expression getMinImaginary(final Environment environment, final ComplexMatrix arg) {
          // A matrix with no rows yields that method's starting value, Double.MAX_VALUE.
          return DimensionlessUnitValue.ofDouble(arg.getMinImaginary());
        }
        


          protected Expression doMethod(final Environment environment, final Object other) throws ExpressionException {
            return getMinImaginary(environment, (ComplexMatrix) other);
          }
        }
