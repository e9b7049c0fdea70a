/*
 * Implements a two-argument script method that reads two integers and returns a new ComplexMatrix
 * built from the subject and those two values. The result is whatever that three-argument
 * constructor produces.
 */
package calrira.function;

import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

class ComplexArray2DResize extends AbstractTwoArgMethodFunction
{
    private final ComplexMatrix.MethodTable owner ;

    ComplexArray2DResize(ComplexMatrix.MethodTable owner, boolean bMonoCheck)
        throws ArgumentException
    {
        super(bMonoCheck);
        this.owner = owner ;
    }

    protected Expression resize(Environment env, ComplexMatrix other, Expression p1,
        Expression p2) throws ArgumentException
{
    try
    {
        // The first script argument becomes q and the second becomes w; they reach the constructor
        // in that order.
        final int q = BuiltinFunctions.asInt(p1);
        final int w = BuiltinFunctions.asInt(p2);
        ComplexMatrix m = new ComplexMatrix(other, q, w);
        return m;
    }
    catch (ConformalityError ex)
    {
        // A ConformalityError thrown by either integer conversion or by the constructor is
        // reported as one ArgumentException that echoes both formatted arguments.
        throw new ArgumentException("ComplexArray2D.resize[" +
            env.format(p1) + "," + env.format(p2) +
            "]:  Arguments must be integers.", this);
    }
}

protected Expression doMethod(Environment env, Expression subject, Expression p1, Expression p2)
        throws ExpressionException
{
    return resize( env, (ComplexMatrix)subject, p1, p2);
}
}
