package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.LocaleException;

/**
 * Script method that replaces the subject matrix by its absolute values in place and returns the same matrix.
 */
class ComplexArray2DInvokeQFunction extends ThisMethodFunction
{
    private final ComplexMatrix.MethodTable owner;

    ComplexArray2DInvokeQFunction(ComplexMatrix.MethodTable owner, boolean cache)
    {
        super(cache);
        this.owner = owner;
    }

    protected Expression refresh(Environment env, ComplexMatrix c1)
        throws LocaleException
    {
        c1.absInPlace();
        // Returns the receiver itself rather than a copy, so calls can be chained.
        return c1;
    }

    protected Expression doMethod(Environment env, Object subject)
        throws ExpressionException
    {
        // The subject is cast unchecked and must be a ComplexMatrix.
        return refresh(env, (ComplexMatrix)subject);
    }
}
