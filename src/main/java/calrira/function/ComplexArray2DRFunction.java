/*
 * Script method that takes no arguments and returns the result of conjugate on the subject matrix.
 * The accessor is named getReal, but it calls conjugate and nothing else.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/**
 * Script method that returns the complex conjugate of the subject matrix.
 */
class ComplexArray2DRFunction extends ThisMethodFunction
{
    private final ComplexMatrix.MethodTable owner;

    ComplexArray2DRFunction(ComplexMatrix.MethodTable owner, boolean cache)
    {
        super(cache);
        this.owner = owner;
    }

    protected Expression getReal(Environment env, ComplexMatrix c1)
    {
        return c1.conjugate();
    }

    protected Expression doMethod(Environment env, Object subject)
        throws ExpressionException
    {
        // The cast throws ClassCastException when the subject is not a ComplexMatrix.
        return getReal(env, (ComplexMatrix)subject);
    }
}
