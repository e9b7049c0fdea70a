package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.LocaleException;

/**
 * Script method that returns the subject matrix rendered as a string expression.
 */
class ComplexArray2DCharsFunction extends ThisMethodFunction
{
    private final ComplexMatrix.ComplexMatrixFunctions owner;

    ComplexArray2DCharsFunction(ComplexMatrix.ComplexMatrixFunctions owner, boolean cache)
    {
        super(cache);
        this.owner = owner;
    }

    protected Expression getStringExpression(Environment env, ComplexMatrix c1)
        throws LocaleException
    {
        // The rendering may throw LocaleException, which propagates to the caller.
        return c1.toStringExpression();
    }

    protected Expression doMethod(Environment env, Object subject)
        throws ExpressionException
    {
        // The subject is cast unchecked and must be a ComplexMatrix.
        return getStringExpression(env, (ComplexMatrix)subject);
    }
}
