package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.UnitValue2;

/**
 * Script method that returns the matrix dimensions as a value built from an array.
 */
class ComplexArray2DWrapPFunction extends ThisMethodFunction
{
    private final ComplexMatrix.ComplexMatrixFunctions owner;

    ComplexArray2DWrapPFunction(ComplexMatrix.ComplexMatrixFunctions owner, boolean cache)
    {
        super(cache);
        this.owner = owner;
    }

    protected Expression getDimensions(Environment env, ComplexMatrix c1)
    {
        // The dimensions are converted to an array before being wrapped with UnitValue2.valueOf.
        return UnitValue2.valueOf(c1.getDimensions().toArray());
    }

    protected Expression doMethod(Environment env, Object subject)
        throws ExpressionException
    {
        // The subject is cast unchecked and must be a ComplexMatrix.
        return getDimensions(env, (ComplexMatrix)subject);
    }
}
