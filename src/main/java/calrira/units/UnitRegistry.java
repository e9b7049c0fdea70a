package calrira.units;

import java.util.Enumeration;

/** UnitRegistry is the base interface for a namespace for units */

public interface UnitRegistry
{

	/** 
	 *  Returns the unit with the given name, or null if none exists.
	 */
	Unit getUnit(String name);

	/**
	 *  Returns an Enumeration listing the names of all units in the unit scopes.
	 *
	 *  @see NamedTable
	 */
	public Enumeration getUnitNames();

	/**
	 * Adds a named table to the list of unit scopes.  If the scope
	 * already exists, it will not be added again.
	 *
	 *  @see NamedTable
	 */
	public void addScope(NamedTable scope);

	/**
	 * Removes a named table from the list of unit scopes.
	 */
	public void removeScope(String name);

	/**
	 * Retuns a given NamedTable in the list of unit scopes that has the
	 * given name, or null it it does not exist.
	 */
	public NamedTable getScope(String name);

	/**
	 * Defines the given name to refer to a unit.
	 */
	public void defineUnit(String name, Unit def);
}
