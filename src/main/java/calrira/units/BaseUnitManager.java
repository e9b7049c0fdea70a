package calrira.units;

import calrira.core.ConstantReal;

import java.util.Hashtable;
import java.util.Vector;

/** BaseUnitManager manages the list of base units. */

public class BaseUnitManager implements BaseUnitSystem
{
	private Vector units = new Vector();
	private Hashtable unitsByName = new Hashtable();

	/** The index of the last base unit we've defined */
	private int lastIndex = -1;

	/**
	 * Returns the unit label with the given name.  If none exists, this will
	 * return null.
	 */
	public UnitLabel getBaseUnit(String name)
	{
		return (UnitLabel) unitsByName.get(name);
	}

	/**
	 *  Create a base unit with the given name and symbol, and return a
	 *  Unit which references it and refers only to it.
	 */
	public synchronized Unit defineBaseUnit(String name, String symbol) throws DuplicateUnitException
	{
		// Names are unique: a second definition of the same name throws instead of replacing the
		// first.
		if (unitsByName.get(name) != null)
			throw new DuplicateUnitException();

		BasicUnitLabel newUnit = new BasicUnitLabel(name, symbol);
		unitsByName.put(name, newUnit);
		units.addElement(newUnit);

		// lastIndex stays equal to units.size() - 1, so the label's position in the Vector matches
		// its dimension index.
		lastIndex++;

		// The new unit has exponent 1 only at its own index. For example, the third base unit
		// defined gets index 2 and exponents {0, 0, 1}, with scale one.
		DimensionVector vect = new DimensionVector(lastIndex);
		vect.setExponent(lastIndex, 1);
		return ScaledUnit.create(ConstantReal.ONE, vect);
	}

	/**
	 *  Returns the (zero-based) index of the base unit within the internal
	 *  list of base units, or throws a BaseUnitNotFoundException if the base
	 *  unit was not found.
	 */
	public int indexOf(UnitLabel base) throws BaseUnitNotFoundException
	{
		int ret = units.indexOf(base);

		if (ret == -1)
			throw new BaseUnitNotFoundException();
		else
			return ret;
	}

	/** Returns the last index of the list of the last base unit defined. */
	public int lastIndex()
	{
		return lastIndex;
	}

	/**
	 *  Returns the base unit label at the given index (zero-based).
	 */
	public UnitLabel getBaseUnitAt(int index)
	{
		// Throws ArrayIndexOutOfBoundsException for an out-of-range index rather than returning
		// null.
		return (UnitLabel) units.elementAt(index);
	}
}
