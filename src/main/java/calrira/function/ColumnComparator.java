package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.DimensionlessUnitValue;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.InvalidChildException;

/**
 * Orders rows of a table by the values in the given columns: by the first
 * column, then by the next where those are equal, and so on.
 */
public class ColumnComparator extends BinaryFunction implements ValueComparison
{
    /**
     * Column indices in priority order; the first listed column that differs decides the result.
     */
    private final int[] columns;

    public ColumnComparator(int[] columns)
    {
        super(true);
        // The caller's array is kept as is, not copied, so later changes to it change the
        // ordering.
        this.columns = columns;
    }

    public int compare(Expression a, Expression b, Environment env, Expression def)
        throws ExpressionException
    {
        try
        {
            for (int i = 0; i < columns.length; i++)
            {
                int c = DefaultComparator.compareValues(a.getChild(columns[i]), b.getChild(columns[i]), env);
                if (c != 0)
                    return c;
            }
            // Every listed column matched. An empty column array therefore makes all rows equal.
            return 0;
        }
        catch (InvalidChildException e)
        {
            // A missing column in either row is reported against row a.
            throw new ArgumentException("Row has no column to compare:\n  " + e.getMessage(), a);
        }
    }

    /**
     * Returns the result of the comparison as an integer expression.
     */
    protected Expression doMethod(Environment env, Expression a, Expression b)
        throws ExpressionException
    {
        // compare never reads def, so null is passed.
        return DimensionlessUnitValue.ofInt(compare(a, b, env, null));
    }
}
