package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.UnitValue2;

/**
 * Script method that returns the column count of the subject matrix as an integer value.
 */
class ComplexArray2DToLongU extends ThisMethodFunction
{
    private final ComplexMatrix.ComplexMatrixFunctions owner;

    ComplexArray2DToLongU(ComplexMatrix.ComplexMatrixFunctions owner, boolean cache)
    {
        super(cache);
        this.owner = owner;
    }

    protected Expression getColumns(Environment env, ComplexMatrix c1)
    {
        return UnitValue2.ofInt(c1.getColumns());
    }

    protected Expression doMethod(Environment env, Object subject)
        throws ExpressionException
    {
        // The subject is cast unchecked and must be a ComplexMatrix.
        return getColumns(env, (ComplexMatrix)subject);
    }
}
