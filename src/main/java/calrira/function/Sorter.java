package calrira.function;

import java.util.Arrays;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.IndexedExpressionList;

/**
 * Sorts a list in place with a ValueComparison.
 */
public class Sorter
{
    /**
     * Sorts the elements of list with cmp (a stable sort).  If a comparison
     * fails, the list is left unchanged and an ArgumentException is thrown.
     *
     * @param def the default argument passed to each comparison; may be null.
     */
    public static void sort(IndexedExpressionList list, ValueComparison cmp,
                            Environment env, Expression def)
        throws ExpressionException
    {
        // Elements are copied out first and written back only after Arrays.sort returns, so a
        // failing comparison leaves the list as it was.
        int n = list.getChildCount();
        Expression[] elements = new Expression[n];
        for (int i = 0; i < n; i++)
            elements[i] = list.getChild(i);

        try
        {
            Arrays.sort(elements, new ValueComparator(cmp, env, def));
        }
        catch (ClassCastException e)
        {
            // Only ClassCastException is translated. Other runtime exceptions from the comparator
            // reach the caller unchanged.
            throw new ArgumentException("Could not sort list:\n  " + e.getMessage(), list);
        }

        // The write-back goes one index at a time through setElement, using the count n taken
        // before sorting.
        for (int i = 0; i < n; i++)
            list.setElement(i, elements[i], env);
    }
}
