/*
 * Script method that takes no arguments and returns a dimensionless value built from the subject's
 * mean.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.DimensionlessUnitValue;

/**
 * Script method that returns the mean of the elements of the subject matrix.
 */
class ComplexArray2DWrapPFunction extends ThisMethodFunction
{
    private final ComplexMatrix.MethodTable owner;

    ComplexArray2DWrapPFunction(ComplexMatrix.MethodTable owner, boolean cache)
    {
        super(cache);
        this.owner = owner;
    }

    protected Expression getDimensions(Environment env, ComplexMatrix c1)
    {
        // The result of mean is converted with toNumber and then wrapped by
        // DimensionlessUnitValue.valueOf.
        return DimensionlessUnitValue.valueOf(c1.mean().toNumber());
    }

    protected Expression doMethod(Environment env, Object subject)
        throws ExpressionException
    {
        // A subject that is not a ComplexMatrix throws ClassCastException here.
        return getDimensions(env, (ComplexMatrix)subject);
    }
}
