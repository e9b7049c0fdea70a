package calrira.units;

import calrira.core.NumericValue;

/** 
 *  Unit provides the base interface for a Unit
 *
 */

public interface Unit
{

	/** Return the unit's scale: its multiplier to SI for example */
	public NumericValue getScale();

	/** Return the integer exponents of the base units that comprise this. */
	public DimensionList getDimensionList();
}
