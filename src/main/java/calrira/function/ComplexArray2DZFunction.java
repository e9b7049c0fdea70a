/*
 * Script method that takes no arguments and returns the result of abs on the subject matrix. The
 * accessor is named getImaginary, but it does no more than call abs.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/**
 * Script method that returns the absolute values of the subject matrix.
 */
class ComplexArray2DZFunction extends ThisMethodFunction
{
    private final ComplexMatrix.MethodTable owner;

    ComplexArray2DZFunction(ComplexMatrix.MethodTable owner, boolean cache)
    {
        super(cache);
        this.owner = owner;
    }

    protected Expression getImaginary(Environment env, ComplexMatrix c1)
    {
        return c1.abs();
    }

    protected Expression doMethod(Environment env, Object subject)
        throws ExpressionException
    {
        // A subject that is not a ComplexMatrix throws ClassCastException here.
        return getImaginary(env, (ComplexMatrix)subject);
    }
}
