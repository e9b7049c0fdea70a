package calrira.function;

import calrira.core.IntervalOverlapException;
import calrira.errors.ConversionError;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ThreeWayComparisonExpression;

/**
 * The default ordering of expressions: the three-way comparison a &lt;=&gt; b.
 * DefaultComparator2 adapts the same ordering to java.util.Comparator.
 */
public class DefaultComparator implements ValueComparison
{
    /**
     * The only instance, since the constructor is private.
     */
    public static final DefaultComparator INSTANCE = new DefaultComparator();

    private DefaultComparator()
    {
    }

    /**
     * def is ignored. The ordering depends only on a, b and env.
     */
    public int compare(Expression a, Expression b, Environment env, Expression def)
        throws ArgumentException
    {
        return compareValues(a, b, env);
    }

    /**
     * Returns a value &lt; 0, 0, or &gt; 0 as a is less than, equal to, or greater than b.
     */
    public static int compareValues(Expression a, Expression b, Environment env)
        throws ArgumentException
    {
        try
        {
            // The sign of the result follows a <=> b.
            return ThreeWayComparisonExpression.threeWayCompare(a, b, env);
        }
        catch (ConversionError | IntervalOverlapException e)
        {
            // Only ConversionError and IntervalOverlapException are translated, and the error is
            // reported against a.
            throw new ArgumentException("Arguments were not comparable:\n " + e, a);
        }
    }
}
