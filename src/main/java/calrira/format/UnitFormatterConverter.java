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
     * Builds a unit expression from the given dimensions.
     */
    public Expression parseUnit(DimensionList dimList) ;
    /**
     * Fails with DimensionException when the unit does not fit the dimensions.
     */
    public void formatUnit(DimensionList dimList, Expression unit, Environment env) throws DimensionException;
}
