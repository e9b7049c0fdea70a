/*
 * Script method that takes no arguments and returns the result of the subject matrix's
 * toMagnitudePhase; the subject itself is not written to here.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.LocaleException;

/**
 * Script method that returns the subject matrix in magnitude/phase form.
 */
class ComplexArray2DCharsFunction extends ThisMethodFunction
{
    private final ComplexMatrix.MethodTable owner;

    ComplexArray2DCharsFunction(ComplexMatrix.MethodTable owner, boolean cache)
    {
        super(cache);
        this.owner = owner;
    }

    protected Expression getStringExpression(Environment env, ComplexMatrix c1)
        throws LocaleException
    {
        return c1.toMagnitudePhase();
    }

    protected Expression doMethod(Environment env, Object subject)
        throws ExpressionException
    {
        // The subject must be a ComplexMatrix, or the cast throws ClassCastException.
        return getStringExpression(env, (ComplexMatrix)subject);
    }
}
