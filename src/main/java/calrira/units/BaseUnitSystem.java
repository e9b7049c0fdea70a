package calrira.units;

/**
 * The BaseUnitSystem manages a list of base units and provides a means to
 * map all units provided by the UnitRegistry into that base unit system.
 */

public interface BaseUnitSystem
{
	/**
	 * Returns the base unit with the given name, or null if it does not
	 * exist.
	 * @see UnitLabel
	 */
	public UnitLabel getBaseUnit(String name);

	/**
	 * Defines a base unit.  The name and symbol for the base unit will be
	 * as given.  Returns a non-null Unit upon success or throws a
	 * DuplicateUnitException if the unit is already defined.
	 * @see UnitLabel
	 */
	public Unit defineBaseUnit(String name, String symbol) throws DuplicateUnitException;

	/**
	 * Returns the (zero-based) index within the DimensionList of the given
	 * UnitLabel or throws BaseUnitNotFoundException if the base unit is not
	 * defined in the list.
	 */
	public int indexOf(UnitLabel baseunit) throws BaseUnitNotFoundException;

	/** Returns the (zero-based) index within the DimensionList of the last
	 *  base unit defined, or -1 if no base units are defined.
	 */ 
	public int lastIndex();

	/** Returns the base UnitLabel with the given index within the
	 *  DimensionList , or null if that base unit does not exist. 
	 */
	public UnitLabel getBaseUnitAt(int index);
}
