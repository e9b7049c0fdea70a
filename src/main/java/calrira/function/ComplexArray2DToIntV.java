package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.UnitValue2;

/**
 * Script method that returns the upper bound of the subject matrix as a double value.
 */
class ComplexArray2DToIntV extends ThisMethodFunction
{
    private final ComplexMatrix.ComplexMatrixFunctions owner;

    ComplexArray2DToIntV(ComplexMatrix.ComplexMatrixFunctions owner, boolean cache)
    {
        super(cache);
        this.owner = owner;
    }

    protected Expression getUpperBound(Environment env, ComplexMatrix c1)
    {
        return UnitValue2.ofDouble(c1.getUpperBound());
    }

    protected Expression doMethod(Environment env, Object subject)
        throws ExpressionException
    {
        // The subject is cast unchecked and must be a ComplexMatrix.
        return getUpperBound(env, (ComplexMatrix)subject);
    }
}
