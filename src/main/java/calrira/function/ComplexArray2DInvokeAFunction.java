package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.LocaleException;

/**
 * Script method that calls update on the subject matrix and returns the same matrix.
 */
class ComplexArray2DInvokeAFunction extends ThisMethodFunction
{
    private final ComplexMatrix.ComplexMatrixFunctions owner;

    ComplexArray2DInvokeAFunction(ComplexMatrix.ComplexMatrixFunctions owner, boolean cache)
    {
        super(cache);
        this.owner = owner;
    }

    protected Expression update(Environment env, ComplexMatrix c1)
        throws LocaleException
    {
        c1.update();
        // Returns the receiver itself, so calls can be chained on the updated object.
        return c1;
    }

    protected Expression doMethod(Environment env, Object subject)
        throws ExpressionException
    {
        // The subject is cast unchecked and must be a ComplexMatrix.
        return update(env, (ComplexMatrix)subject);
    }
}
