/*
 * Implements a one-argument script method that divides the subject matrix by its argument and
 * returns the result. For a ComplexMatrix argument this is whatever divide returns. For a real or
 * complex scalar in a unit expression, the work is done on a new ComplexMatrix built from the
 * subject.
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

class ComplexArray2DDivideOther extends SymbolFunctionAdapter
{
    private final ComplexMatrix.MethodTable owner;

    ComplexArray2DDivideOther(ComplexMatrix.MethodTable owner, boolean bMonoCheck) 
        throws ArgumentException, DivisionByZeroException
    {
        super(bMonoCheck); 
        this.owner = owner;
    }

    protected Expression divideOther(Environment env, ComplexMatrix c1,
        Expression other) throws ExpressionException
{
    // Dispatch runs matrix first, then a real-scale unit, then a complex-scale unit. Any other
    // argument ends at the ArgumentException below.
    if (other instanceof ComplexMatrix)
    {
        return c1.divide( (ComplexMatrix) other);
    }
    else
    if (other instanceof UnitExpression)
    {
        final Unit unit = ( (UnitExpression) other).getUnit();
        if (UnitMath.isRealScale(unit))
        {
            try
            {
                // Divide a copy so the original is left unchanged.
                ComplexMatrix t3 = new ComplexMatrix(c1);
                // As in the in-place version, dividing by a real scalar multiplies by its
                // reciprocal: a scale of 2 gives a factor of 0.5.
                t3.multiplyScalarInPlace(1.0 / UnitMath.toDouble(unit));
                return t3;
            }
            catch (AbstractRationalException e)
            {
                // An AbstractRationalException from the conversion or the arithmetic becomes a
                // DivisionByZeroException. Its message names divide rather than divideInPlace.
                throw new DivisionByZeroException(
                    "ComplexArray2D.divide:  Numeric exception:\n   " + e, this);
            }
        }
        else
        if (UnitMath.isComplexScale(unit))
        {
            try
            {
                // This branch also works on a newly built matrix, then divides it element-wise by
                // the complex scale.
                ComplexMatrix t3 = new ComplexMatrix(c1);
                t3.dividePointInPlace(UnitMath.toFloatScale(unit));
                return t3;
            }
            catch (AbstractRationalException e)
            {
                throw new DivisionByZeroException(
                    "ComplexArray2D.divide:  Numeric exception:\n   " + e, this);
            }
        }
    }
    throw new ArgumentException(
        "ComplexArray2D.divide[other] was not passed a suitable argument.  Argument was " +
       
        env.format(other), this);
}

    protected Expression doMethod(Environment env, Expression subject, Expression p1)
        throws ExpressionException
    {
        return divideOther( env, (ComplexMatrix)subject, p1);
    }
}
