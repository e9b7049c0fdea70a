package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.UnitValue2;

/**
 * Script method that returns the row count as an integer value.
 */
class ComplexArray2DToLongY extends ThisMethodFunction
{
    private final ComplexMatrix.ComplexMatrixFunctions owner;

    ComplexArray2DToLongY(ComplexMatrix.ComplexMatrixFunctions owner, boolean cache)
    {
        super(cache);
        this.owner = owner;
    }

    protected Expression getRows(Environment env, ComplexMatrix c1)
    {
        return UnitValue2.ofInt(c1.getRows());
    }

    protected Expression doMethod(Environment env, Object subject)
        throws ExpressionException
    {
        // The subject is cast unchecked and must be a ComplexMatrix.
        return getRows(env, (ComplexMatrix)subject);
    }
}
