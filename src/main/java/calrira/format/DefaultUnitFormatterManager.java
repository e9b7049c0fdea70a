package calrira.format;

import calrira.errors.DimensionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.UnitExpression;
import calrira.units.DimensionList;
import calrira.units.DimensionMath;
import java.util.Vector;

/**
 * Keeps the default converter used to display units of each dimension.
 */
public class DefaultUnitFormatterManager implements UnitFormatterConverter
{
    /** DimensionLists, parallel to converters */
    private Vector dimensions = new Vector();

    /** converter Expressions, parallel to dimensions */
    private Vector converters = new Vector();

    /**
     * Returns null when no converter was set for these dimensions.
     */
    public synchronized Expression getConverter(DimensionList dimList)
    {
        int index = indexOf(dimList);
        if (index == -1)
            return null;
        return (Expression) converters.elementAt(index);
    }

    /**
     * Sets the converter for the dimensions, replacing an earlier one.  A
     * converter that evaluates to a unit of other dimensions is refused.
     */
    public synchronized void setDefault(DimensionList dimList, Expression unit, Environment env)
        throws DimensionException
    {
        Expression value;
        try {
            // When evaluation fails, or gives something other than a unit, the conformance check
            // is skipped and the converter is stored anyway.
            value = unit.evaluate(env);
        } catch (ExpressionException e) {
            value = null;
        }
        if (value instanceof UnitExpression) {
            DimensionList other = ((UnitExpression) value).getUnit().getDimensionList();
            if (!DimensionMath.equal(dimList, other))
                throw new DimensionException("Default converter does not conform to its dimensions.",
                                             dimList, other);
        }

        int index = indexOf(dimList);
        // dimensions and converters stay the same length; index i of one belongs to index i of the
        // other.
        if (index == -1) {
            dimensions.addElement(dimList);
            // The expression is stored as given, not its evaluated value.
            converters.addElement(unit);
        } else
            converters.setElementAt(unit, index);
    }

    /**
     * This is a linear search using DimensionMath.equal, not the Vector's own lookup.
     */
    private int indexOf(DimensionList dimList)
    {
        for (int i = 0; i < dimensions.size(); i++)
            if (DimensionMath.equal(dimList, (DimensionList) dimensions.elementAt(i)))
                return i;
        return -1;
    }
}
