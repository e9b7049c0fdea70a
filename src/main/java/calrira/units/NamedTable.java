package calrira.units;

import java.util.Enumeration;

/** 
 * NamedTable represents a generic mapping from strings to objects used by
 * the UnitRegistry.  NamedTable is used to represent namespaces in the
 * UnitRegistry.
 *
 *  @see UnitRegistry
 */

public interface NamedTable
{
	/**
	 * Returns the name of this scope: ie "standard modifiers"
	 */
	public String getName();

	/**
	 *  Gets an object with the given name or returns null if none exists.
	 */
	public Object get(String name);

	/**
	 *  Returns the keys (typically names) of all objects in the table.
	 */
	public Enumeration keys();
}
