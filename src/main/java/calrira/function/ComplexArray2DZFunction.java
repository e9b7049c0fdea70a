package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/**
 * Script method that returns the imaginary part of the subject matrix.
 */
class ComplexArray2DZFunction extends ThisMethodFunction
{
    private final ComplexMatrix.ComplexMatrixFunctions owner;

    ComplexArray2DZFunction(ComplexMatrix.ComplexMatrixFunctions owner, boolean cache)
    {
        super(cache);
        this.owner = owner;
    }

    protected Expression getImaginary(Environment env, ComplexMatrix c1)
    {
        return c1.getImaginary();
    }

    protected Expression doMethod(Environment env, Object subject)
        throws ExpressionException
    {
        // The subject is cast unchecked and must be a ComplexMatrix.
        return getImaginary(env, (ComplexMatrix)subject);
    }
}
