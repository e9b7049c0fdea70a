package calrira.format;

import calrira.errors.DimensionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.units.DimensionList;

/**
 * Converts between DimensionList objects and unit expressions.
 */
public interface UnitFormatterConverter
{
    /**
     * Returns the default converter set for the given dimensions, or null.
     */
    public Expression getConverter(DimensionList dimList) ;
    /**
     * Sets the default converter for the given dimensions.
     * Fails with DimensionException when the unit does not fit the dimensions.
     */
    public void setDefault(DimensionList dimList, Expression unit, Environment env) throws DimensionException;
}
