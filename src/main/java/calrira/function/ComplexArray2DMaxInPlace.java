/*
 * Implements a one-argument script method that applies maxInPlace to the subject matrix with
 * another ComplexMatrix and returns the updated subject. Unlike the arithmetic operators, it takes
 * no scalar argument.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

class ComplexArray2DMaxInPlace extends SymbolFunctionAdapter
{
    private final ComplexMatrix.MethodTable owner;

    ComplexArray2DMaxInPlace(ComplexMatrix.MethodTable owner, boolean bMonoCheck)
        throws ArgumentException
    {
        super(bMonoCheck);
        this.owner = owner;
    }

    protected Expression maxInPlaceOther(Environment env, ComplexMatrix c1,
        Expression other) throws ExpressionException
{
    // Only a ComplexMatrix argument is accepted. Every other value, including a unit expression,
    // gets an ArgumentException showing the formatted argument.
    if (other instanceof ComplexMatrix)
    {
        c1.maxInPlace( ((ComplexMatrix) other) );
        return c1;
    }
   
    throw new ArgumentException(
        "ComplexArray2D.maxInPlace[other] was not passed a suitable argument.  Argument was " +
       
        env.format(other), this);
}

    protected Expression doMethod(Environment env, Expression subject, Expression p1)
        throws ExpressionException
    {
        // A subject that is not a ComplexMatrix throws ClassCastException at this cast.
        return maxInPlaceOther( env, (ComplexMatrix)subject, p1);
    }
}
