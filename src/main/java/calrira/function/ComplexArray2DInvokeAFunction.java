package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.LocaleException;

/**
 * Script method that conjugates the subject matrix in place and returns the same matrix.
 */
class ComplexArray2DInvokeAFunction extends ThisMethodFunction
{
    private final ComplexMatrix.MethodTable owner;

    ComplexArray2DInvokeAFunction(ComplexMatrix.MethodTable owner, boolean cache)
    {
        super(cache);
        this.owner = owner;
    }

    protected Expression update(Environment env, ComplexMatrix c1)
        throws LocaleException
    {
        c1.conjugateInPlace();
        // Returns the receiver itself, so calls can be chained.
        return c1;
    }

    protected Expression doMethod(Environment env, Object subject)
        throws ExpressionException
    {
        // The subject is cast unchecked and must be a ComplexMatrix.
        return update(env, (ComplexMatrix)subject);
    }
}
