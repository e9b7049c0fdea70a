/*
 * Implements a one-argument script method that divides the subject matrix in place by its argument
 * and returns the same matrix. doMethod casts the subject, and divideInPlaceOther picks matrix
 * division, a real scalar or a complex scalar by the argument's type.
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

class ComplexArray2DDivideInPlace extends SymbolFunctionAdapter
{
    private final ComplexMatrix.MethodTable owner;

    ComplexArray2DDivideInPlace(ComplexMatrix.MethodTable owner, boolean bMonoCheck) 
        throws ArgumentException, DivisionByZeroException
    {
        super(bMonoCheck); 
        this.owner = owner;
    }

    protected Expression divideInPlaceOther(Environment env, ComplexMatrix c1,
        Expression other) throws ExpressionException
{
    // Same dispatch order as the other in-place operators: matrix, then real-scale unit, then
    // complex-scale unit. Anything else reaches the ArgumentException below.
    if (other instanceof ComplexMatrix)
    {
        c1.divideInPlace( (ComplexMatrix) other);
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
                // A real divisor is applied as a multiplication by its reciprocal; for example, a
                // scale of 4 multiplies every element by 0.25.
                c1.multiplyScalarInPlace( 1.0 / UnitMath.toDouble(unit) );
                return c1;
            }
            catch (AbstractRationalException e)
            {
                // An AbstractRationalException raised while converting the unit or updating the
                // matrix is rethrown as a DivisionByZeroException that keeps its message.
                throw new DivisionByZeroException(
                    "ComplexArray2D.divideInPlace:  Numeric exception:\n   " + e, this);
            }
        }
        else
        if (UnitMath.isComplexScale(unit))
        {
            try
            {
                c1.dividePointInPlace(UnitMath.toFloatScale(unit)  );
                return c1;
            }
            catch (AbstractRationalException e)
            {
                throw new DivisionByZeroException(
                    "ComplexArray2D.divideInPlace:  Numeric exception:\n   " + e, this);
            }
        }
    }
    throw new ArgumentException(
        "ComplexArray2D.divideInPlace[other] was not passed a suitable argument.  Argument was " +
       
        env.format(other), this);
}

    protected Expression doMethod(Environment env, Expression subject, Expression p1)
        throws ExpressionException
    {
        return divideInPlaceOther( env, (ComplexMatrix)subject, p1);
    }
}
