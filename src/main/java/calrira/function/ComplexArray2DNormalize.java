/*
 * Implements a four-argument script method that converts every argument to a double and returns
 * the result of rescale on the subject matrix. Any argument that is not a dimensionless real ends
 * the call with an ArgumentException.
 */
package calrira.function;

import calrira.errors.NotRealException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

class ComplexArray2DNormalize extends FourArgMethodFunction
{
    private final ComplexMatrix.MethodTable owner;

    ComplexArray2DNormalize(ComplexMatrix.MethodTable owner, boolean bMonoCheck)throws ArgumentException
    {
        super(bMonoCheck);
        this.owner = owner ;
    }

    protected Expression normalize(Environment env, ComplexMatrix other, Expression p1, Expression p2, Expression p3, Expression p4) throws ArgumentException
{
    try
    {
        // All four conversions run before rescale, so one bad argument means rescale is never
        // called. For normalize[0, 1, -1, 1], x1=0, x2=1, y1=-1 and y2=1 are passed in that order.
        final double x1 = BuiltinFunctions.asDouble(p1);
        final double x2 = BuiltinFunctions.asDouble(p2);
        final double y1 = BuiltinFunctions.asDouble(p3);
        final double y2 = BuiltinFunctions.asDouble(p4);
        return other.rescale(x1, x2, y1, y2) ;
    }
    catch (NotRealException ex)
    {
        // The NotRealException is replaced rather than wrapped, so its own message is not passed
        // on.
        throw new ArgumentException("ComplexArray2D.normalize[]:  Arguments must be dimensionless real numbers.", this);
    }
}

protected Expression doMethod(Environment env, Expression subject, Expression p1, Expression p2, Expression p3, Expression p4) throws ExpressionException
{
    return normalize( env, (ComplexMatrix)subject, p1, p2, p3, p4);
}
}
