/*
 * Implements the multiply method of ComplexArray2D values. doMethod casts its first argument to
 * ComplexMatrix and passes both arguments to multiply, which chooses a case by the second
 * argument's type. A matrix is multiplied row by row through ComplexMatrix.multiply. A real or
 * complex scale unit multiplies every element of a copy. Any other argument raises an
 * ArgumentException quoting the formatted value.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.DivisionByZeroException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.UnitExpression;
import calrira.core.AbstractRationalException;
import calrira.units.Unit;
import calrira.units.UnitMath;

class ComplexArray2DMultiply extends SymbolFunctionAdapter {
  private final ComplexMatrix.MethodTable owner;


      ComplexArray2DMultiply(final ComplexMatrix.MethodTable owner, final boolean isSpecial) throws ArgumentException, DivisionByZeroException {
        super(isSpecial);
        this.owner = owner;
      }
    
      /**
       * The receiver stays unchanged in every case, because the scalar branches copy it first. A
       * UnitExpression that is neither a real nor a complex scale reaches the final
       * ArgumentException. Numeric failures while converting the unit surface as
       * DivisionByZeroException.
       */
      protected Expression multiply(final Environment environment, final ComplexMatrix arg1, final Expression arg2) throws ExpressionException {
          if (arg2 instanceof ComplexMatrix) {
            final ComplexMatrix other = (ComplexMatrix) arg2;
            return arg1.multiply(other);
          } else if (arg2 instanceof UnitExpression) {
            final Unit u = ((UnitExpression) arg2).getUnit();
            if (UnitMath.isRealScale(u))
              try {
                final ComplexMatrix result = new ComplexMatrix(arg1);
                result.multiplyScalarInPlace(UnitMath.toDouble(u));
                return result;
              } catch (final AbstractRationalException err) { throw new DivisionByZeroException("ComplexArray2D.multiply:  Numeric exception:\n   " + err, this); }
            if (UnitMath.isComplexScale(u))
              try {
                final ComplexMatrix result = new ComplexMatrix(arg1);
                result.multiplyPointInPlace(UnitMath.toFloatScale(u));
                return result;
              } catch (final AbstractRationalException err) { throw new DivisionByZeroException("ComplexArray2D.multiply:  Numeric exception:\n   " + err, this); }
          }
          throw new ArgumentException("ComplexArray2D.multiply[other] was not passed a suitable argument.  Argument was " + environment.format(arg2),  this );
        }
        


          protected Expression doMethod(final Environment environment, final Expression other, final Expression other2) throws ExpressionException {
            return multiply(environment, (ComplexMatrix) other, other2);
          }
        }
