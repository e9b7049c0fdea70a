/*
 * Script method that takes no arguments and returns the result of the subject's toRealImaginary;
 * the conversion is delegated entirely to ComplexMatrix.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.LocaleException;

/**
 * Script method that converts the subject matrix from magnitude/phase form to real/imaginary form.
 */
class ComplexArray2DLongFunction extends ThisMethodFunction
{
    private final ComplexMatrix.MethodTable owner;

    ComplexArray2DLongFunction(ComplexMatrix.MethodTable owner, boolean cache)
    {
        super(cache);
        this.owner = owner;
    }

    protected Expression getArrayExpression(Environment env, ComplexMatrix c1)
        throws LocaleException
    {
        return c1.toRealImaginary();
    }

    protected Expression doMethod(Environment env, Object subject)
        throws ExpressionException
    {
        // The cast throws ClassCastException when the subject is not a ComplexMatrix.
        return getArrayExpression(env, (ComplexMatrix)subject);
    }
}
