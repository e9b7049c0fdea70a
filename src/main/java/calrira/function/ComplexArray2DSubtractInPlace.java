/*
 * Implements a one-argument script method that subtracts its argument from the subject matrix in
 * place and returns the same matrix. The argument can be another ComplexMatrix, a real-scale unit
 * (subtractScalarInPlace) or a complex-scale unit (subtractPointInPlace).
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

class ComplexArray2DSubtractInPlace extends SymbolFunctionAdapter
{
    private final ComplexMatrix.MethodTable owner;

    ComplexArray2DSubtractInPlace(ComplexMatrix.MethodTable owner, boolean bMonoCheck) 
        throws ArgumentException, DivisionByZeroException
    {
        super(bMonoCheck); 
        this.owner = owner;
    }

    protected Expression subtractInPlaceOther(Environment env, ComplexMatrix c1,
        Expression other) throws ExpressionException
{
    // A matrix is tested first, then a real scale, then a complex scale. Any other argument, or a
    // unit matching neither scale test, reaches the ArgumentException.
    if (other instanceof ComplexMatrix)
    {
        c1.subtractInPlace((ComplexMatrix) other);
        return c1;
    }
    else
    if (other instanceof UnitExpression)
    {
        final Unit unit = ( (UnitExpression) other).getUnit();
        if (UnitMath.isRealScale(unit))
        {
            // The subject is changed in place; the returned value is the same object, not a new
            // matrix.
            try
            {
                c1.subtractScalarInPlace(UnitMath.toDouble(unit));
                return c1;
            }
            catch (AbstractRationalException e)
            {
                // An AbstractRationalException from the conversion or the subtraction is rethrown
                // as a DivisionByZeroException carrying its text.
                throw new DivisionByZeroException(
                    "ComplexArray2D.subtractInPlace:  Numeric exception:\n   " + e, this);
            }
        }
        else
        if (UnitMath.isComplexScale(unit))
        {
            try
            {
                c1.subtractPointInPlace(UnitMath.toFloatScale(unit));
                return c1;
            }
            catch (AbstractRationalException e)
            {
                throw new DivisionByZeroException(
                    "ComplexArray2D.subtractInPlace:  Numeric exception:\n   " + e, this);
            }
        }
    }
    throw new ArgumentException(
        "ComplexArray2D.subtractInPlace[other] was not passed a suitable argument.  Argument was " +
       
        env.format(other), this);
}

    protected Expression doMethod(Environment env, Expression subject, Expression p1)
        throws ExpressionException
    {
        // A subject that is not a ComplexMatrix throws ClassCastException at this cast.
        return subtractInPlaceOther( env, (ComplexMatrix)subject, p1);
    }
}
