package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.DimensionlessUnitValue;

/**
 * Script method that returns the smallest real part in the subject matrix as a double value.
 */
class ComplexArray2DToIntY extends ThisMethodFunction
{
    private final ComplexMatrix.MethodTable owner;

    ComplexArray2DToIntY(ComplexMatrix.MethodTable owner, boolean cache)
    {
        super(cache);
        this.owner = owner;
    }

    protected Expression getLowerBound(Environment env, ComplexMatrix c1)
    {
        return DimensionlessUnitValue.ofDouble(c1.getMinReal());
    }

    protected Expression doMethod(Environment env, Object subject)
        throws ExpressionException
    {
        // The subject is cast unchecked and must be a ComplexMatrix.
        return getLowerBound(env, (ComplexMatrix)subject);
    }
}
