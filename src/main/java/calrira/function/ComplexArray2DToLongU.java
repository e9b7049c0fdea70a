/*
 * Script method that takes no arguments and returns the subject matrix's column count as a
 * dimensionless integer value.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.DimensionlessUnitValue;

class ComplexArray2DToLongU extends ThisMethodFunction
{
    private final ComplexMatrix.MethodTable owner;

    ComplexArray2DToLongU(ComplexMatrix.MethodTable owner, boolean cache)
    {
        super(cache);
        this.owner = owner;
    }

    protected Expression getColumns(Environment env, ComplexMatrix c1)
    {
        return DimensionlessUnitValue.ofInt(c1.getColumnCount());
    }

    protected Expression doMethod(Environment env, Object subject)
        throws ExpressionException
    {
        // The subject must be a ComplexMatrix, or this cast throws ClassCastException.
        return getColumns(env, (ComplexMatrix)subject);
    }
}
