package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.LocaleException;

/**
 * Script method that converts the subject matrix into an array expression.
 */
class ComplexArray2DLongFunction extends ThisMethodFunction
{
    private final ComplexMatrix.ComplexMatrixFunctions owner;

    ComplexArray2DLongFunction(ComplexMatrix.ComplexMatrixFunctions owner, boolean cache)
    {
        super(cache);
        this.owner = owner;
    }

    protected Expression getArrayExpression(Environment env, ComplexMatrix c1)
        throws LocaleException
    {
        // The conversion may throw LocaleException, which propagates to the caller.
        return c1.toArrayExpression();
    }

    protected Expression doMethod(Environment env, Object subject)
        throws ExpressionException
    {
        // The subject is cast unchecked and must be a ComplexMatrix.
        return getArrayExpression(env, (ComplexMatrix)subject);
    }
}
