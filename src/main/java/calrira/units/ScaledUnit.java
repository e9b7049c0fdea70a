package calrira.units;

import calrira.core.NumericValue;

/** ScaledUnit is a basic implementation of a Unit.  It just sores the
 *  dimension of the Unit and the ScaleValue, in many cases a ConstantReal,
 *  but sometimes represented by a doubleReal.  
*/


public class ScaledUnit implements Unit
{
	private NumericValue scale;
	private DimensionList dimensions;

	private ScaledUnit(NumericValue scale, DimensionList dimensions)
	{
		this.scale = scale;
		this.dimensions = dimensions;
	}

	/**
	 * Dimensionless results are always returned as SimpleUnit. This is what lets cancelled units,
	 * such as yards/feet, behave as plain numbers.
	 */
	public static Unit create(NumericValue unitScale, DimensionList dimensions)
	{
		// If the unit is "dimensionless" (i.e. all the exponents are zero)
		// then return a simple unit.
		if (dimensions.maxIndex() == -1)
			return SimpleUnit.ofScale(unitScale);
		else
			return new ScaledUnit(unitScale, dimensions);
	}

	/** Return the unit's scale: its multiplier to SI for example */
	public NumericValue getScale()
	{
		return scale;
	}

	/** Return the array describing the exponents of the base units that
	 * comprise this. */
	public DimensionList getDimensionList()
	{
		return dimensions;       
	}

}
