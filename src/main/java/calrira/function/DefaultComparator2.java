/*
 * Adapts three-way expression comparison to java.util.Comparator, using one fixed Environment, so
 * that expressions can be ordered by standard sorting code. compare casts both objects and defers
 * to compareValues, which rejects nulls and turns comparison failures into the exceptions the
 * Comparator contract uses.
 */
package calrira.function;

import calrira.core.IntervalOverlapException;
import calrira.errors.ConversionError;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ThreeWayComparisonExpression;

import java.util.Comparator;

public class DefaultComparator2 implements Comparator
{
    /**
     * The Environment used for every comparison; it is also the only state that equals checks.
     */
    private Environment environment;

    public DefaultComparator2(Environment env)
    {
        environment = env ;
    }
    /**
     * Returns a value &lt; 0, 0, or &gt; 0 depending on whether the arguments
     * are logically "less", "equal to", or "greater" than each other.
     */
    public int compareValues(Expression a,
                           Expression b)
        throws NullPointerException, ClassCastException
    {
        // A null on either side throws NullPointerException, as the Comparator contract asks.
        if ((a == null) || (b == null))
            throw new NullPointerException("Arguments to DefaultComparator.compare were null.");
        try
        { // a <=> b
        return ThreeWayComparisonExpression.threeWayCompare(a, b, environment);
        }
        catch (ConversionError e)
        {
            // A ConversionError means the values cannot be compared and becomes a
            // ClassCastException.
            throw new ClassCastException("DefaultComparator.compare: Arguments were not comparable:\n " +
                    e);
        }
        catch (IntervalOverlapException e)
        {
            // An IntervalOverlapException means there is no clear order, and it is reported as a
            // ClassCastException too.
            throw new ClassCastException("DefaultComparator.compare: Arguments were not orderable:\n " +
                    e);
        }


    }
    public boolean equals (Object o)
{
 // Two instances are equal only when they hold the identical Environment object, compared by
 // reference.
 return (
     (o instanceof DefaultComparator2) && (this.environment == ((DefaultComparator2) o).environment) );
}
public int compare(Object a, Object b)
{
    // Arguments that are not Expressions fail this cast with ClassCastException.
    return compareValues( (Expression)a, (Expression)b);
}
}
