/*
 * Implements the subtract method of ComplexArray2D values. doMethod casts the receiver to
 * ComplexMatrix and forwards the other argument to subtract, which dispatches on that argument's
 * type. A matrix is subtracted row by row through ComplexMatrix.subtract. A real or complex scale
 * unit is subtracted from every element of a copy. Other arguments produce an ArgumentException
 * that includes the formatted value.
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

class ComplexArray2DSubtract extends SymbolFunctionAdapter {
  private final ComplexMatrix.MethodTable owner;


      ComplexArray2DSubtract(final ComplexMatrix.MethodTable owner, final boolean isSpecial) throws ArgumentException, DivisionByZeroException {
        super(isSpecial);
        this.owner = owner;
      }
    
      /**
       * The receiver is left as it was, since the scalar branches operate on a fresh copy. A
       * UnitExpression that is neither a real nor a complex scale falls through to the
       * ArgumentException. An AbstractRationalException raised while reading the unit becomes a
       * DivisionByZeroException.
       */
      protected Expression subtract(final Environment environment, final ComplexMatrix arg1, final Expression arg2) throws ExpressionException {
          if (arg2 instanceof ComplexMatrix) {
            final ComplexMatrix other = (ComplexMatrix) arg2;
            return arg1.subtract(other);
          } else if (arg2 instanceof UnitExpression) {
            final Unit u = ((UnitExpression) arg2).getUnit();
            if (UnitMath.isRealScale(u))
              try {
                final ComplexMatrix result = new ComplexMatrix(arg1);
                result.subtractScalarInPlace(UnitMath.toDouble(u));
                return result;
              } catch (final AbstractRationalException err) { throw new DivisionByZeroException("ComplexArray2D.subtract:  Numeric exception:\n   " + err, this); }
            if (UnitMath.isComplexScale(u))
              try {
                final ComplexMatrix result = new ComplexMatrix(arg1);
                result.subtractPointInPlace(UnitMath.toFloatScale(u));
                return result;
              } catch (final AbstractRationalException err) { throw new DivisionByZeroException("ComplexArray2D.subtract:  Numeric exception:\n   " + err, this); }
          }
          throw new ArgumentException("ComplexArray2D.subtract[other] was not passed a suitable argument.  Argument was " + environment.format(arg2),  this );
        }
        


          protected Expression doMethod(final Environment environment, final Expression other, final Expression other2) throws ExpressionException {
            return subtract(environment, (ComplexMatrix) other, other2);
          }
        }
