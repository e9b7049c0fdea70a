/*
 * Implements a one-argument script method that multiplies the subject matrix in place by its
 * argument and returns the same matrix. doMethod casts the subject, and multiplyInPlaceOther
 * chooses multiplyInPlace for a matrix, multiplyScalarInPlace for a real-scale unit, or
 * multiplyPointInPlace for a complex-scale unit.
 */
package calrira.function;

import calrira.core.AbstractRationalException;
import calrira.expr.ArgumentException;
import calrira.expr.DivisionByZeroException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.UnitExpression;
import calrira.units.Unit;
import calrira.units.UnitMath;

class ComplexArray2DMultiplyInPlace extends SymbolFunctionAdapter
{
    private final ComplexMatrix.MethodTable owner;

    ComplexArray2DMultiplyInPlace(ComplexMatrix.MethodTable owner, boolean bMonoCheck) 
        throws ArgumentException, DivisionByZeroException
    {
        super(bMonoCheck); 
        this.owner = owner;
    }

    protected Expression multiplyInPlaceOther(Environment env, ComplexMatrix c1,
        Expression other) throws ExpressionException
{
    // A matrix is tested first, then a real scale before a complex scale. A unit matching neither
    // scale test falls through to the ArgumentException with any other value.
    if (other instanceof ComplexMatrix)
    {
        c1.multiplyInPlace( (ComplexMatrix) other );
        return c1;
    }
    else
    if (other instanceof UnitExpression)
    {
        final Unit unit = ( (UnitExpression) other).getUnit();
        if (UnitMath.isRealScale(unit))
        {
            try
            {
                c1.multiplyScalarInPlace( UnitMath.toDouble(unit));
                return c1;
            }
            catch (AbstractRationalException e)
            {
                // An AbstractRationalException from the conversion or the multiply is rethrown as
                // a DivisionByZeroException that quotes it.
                throw new DivisionByZeroException(
                    "ComplexArray2D.multiplyInPlace:  Numeric exception:\n   " + e, this);
            }
        }
        else
        if (UnitMath.isComplexScale(unit))
        {
            try
            {
                c1.multiplyPointInPlace( UnitMath.toFloatScale(unit));
                return c1;
            }
            catch (AbstractRationalException e)
            {
                throw new DivisionByZeroException(
                    "ComplexArray2D.multiplyInPlace:  Numeric exception:\n   " + e, this);
            }
        }
    }
    
    throw new ArgumentException(
        "ComplexArray2D.multiplyInPlace[other] was not passed a suitable argument.  Argument was " +
       
        env.format(other), this);
}

    protected Expression doMethod(Environment env, Expression subject, Expression p1)
        throws ExpressionException
    {
        // A subject that is not a ComplexMatrix throws ClassCastException at this cast.
        return multiplyInPlaceOther( env, (ComplexMatrix)subject, p1);
    }
}
