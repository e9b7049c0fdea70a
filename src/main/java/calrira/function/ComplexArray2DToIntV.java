package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.DimensionlessUnitValue;

/**
 * Script method that returns the largest real part in the subject matrix as a double value.
 */
class ComplexArray2DToIntV extends ThisMethodFunction
{
    private final ComplexMatrix.MethodTable owner;

    ComplexArray2DToIntV(ComplexMatrix.MethodTable owner, boolean cache)
    {
        super(cache);
        this.owner = owner;
    }

    protected Expression getUpperBound(Environment env, ComplexMatrix c1)
    {
        return DimensionlessUnitValue.ofDouble(c1.getMaxReal());
    }

    protected Expression doMethod(Environment env, Object subject)
        throws ExpressionException
    {
        // The subject is cast unchecked and must be a ComplexMatrix.
        return getUpperBound(env, (ComplexMatrix)subject);
    }
}
