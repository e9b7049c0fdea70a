/*
 * Implements a one-argument script method that adds its argument into the subject matrix and hands
 * back that same matrix. doMethod casts the subject and calls addInPlaceOther, which chooses the
 * operation from the argument's type: another ComplexMatrix, or a unit expression with a real or
 * complex scale.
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

class ComplexArray2DAddInPlace extends SymbolFunctionAdapter
{
    private final ComplexMatrix.MethodTable owner;

    ComplexArray2DAddInPlace(ComplexMatrix.MethodTable owner, boolean bMonoCheck) 
        throws ArgumentException, DivisionByZeroException
    {
        super(bMonoCheck); 
        this.owner = owner;
    }

    protected Expression addInPlaceOther(Environment env, ComplexMatrix c1,
        Expression other) throws ExpressionException
{
    // Checks run in order: matrix first, then a unit with real scale, then complex scale. Anything
    // else, including a unit that is neither, falls through to the ArgumentException at the end.
    if (other instanceof ComplexMatrix)
    {
        c1.addInPlace( (ComplexMatrix) other);
        return c1;
    }
    else
    if (other instanceof UnitExpression)
    {
        final Unit unit = ( (UnitExpression) other).getUnit();
        if (UnitMath.isRealScale(unit))
        {
            // An AbstractRationalException from the conversion or the add is rethrown as a
            // DivisionByZeroException that carries its text.
            try
            {
                c1.addScalarInPlace(UnitMath.toDouble(unit));
                return c1;
            }
            catch (AbstractRationalException e)
            {
                throw new DivisionByZeroException(
                    "ComplexArray2D.addInPlace:  Numeric exception:\n   " + e, this);
            }
        }
        else
        if (UnitMath.isComplexScale(unit))
        {
            try
            {
                c1.addPointInPlace(UnitMath.toFloatScale(unit));
                return c1;
            }
            catch (AbstractRationalException e)
            {
                throw new DivisionByZeroException(
                    "ComplexArray2D.addInPlace:  Numeric exception:\n   " + e, this);
            }
        }
    }
    throw new ArgumentException(
        "ComplexArray2D.addInPlace[other] was not passed a suitable argument.  Argument was " +
       
        env.format(other), this);
}

    protected Expression doMethod(Environment env, Expression subject, Expression p1)
        throws ExpressionException
    {
        // A subject that is not a ComplexMatrix fails this cast with ClassCastException before the
        // argument is looked at.
        return addInPlaceOther( env, (ComplexMatrix)subject, p1);
    }
}
