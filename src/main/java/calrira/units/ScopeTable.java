package calrira.units;

import java.util.Enumeration;

/**
 * An interface sort of like java.util.Vector that can keep track of a
 * table of NamedTables.
 */

public interface ScopeTable
{
	/**
	 * Returns the object with a given name.  The scopes will be checked
	 * in order of their addition to the table.  When the first scope is
	 * found that defines the given variable, the value will be
	 * returned.
	 */
	public Object get(String name);

	/**
	 * Returns an enumeration of the names of all Interface scopes defined.
	 */
	public Enumeration getInterfaceNames();

	/**
	 * Adds a named table to the list of scopes at the highest
	 * precedence.
	 */
	public void addDefinition(NamedTable newDef); 

	/**
	 * Removes a named table from the list of scopes.
	 */
	public void removeInterface(String name);

	/**
	 * Returns a given NamedTable in the list of scopes that has the
	 * given name, or null it it does not exist.
	 */
	public NamedTable findDefinition(String name);
}
