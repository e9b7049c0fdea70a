package calrira.units;

import calrira.expr.ArgumentException;
import calrira.text.TextUtils;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/** This abstract class is the implements a UnitRegistry */

public abstract class AbstractUnitRegistry implements UnitRegistry
{
	/** The list of unit scopes, in order of precedence */
	protected ScopeTable scopes = new VectorScopeTable();

	/** 
	 * Stores a Codepoint-offset array (by initial code point) of unit prefixes
	 * Each prefix is stored as a vector, sorted in decreasing length order
	 * (so that "centi" is parsed before "cent": this ensures that "centimeter" is parsed unambiguously)
	*/
	protected Vector namesByIndex = new Vector();

	/** A hash table to look up units.  Contains all the units in namesByIndex. */
	protected Hashtable unitsByName = new Hashtable();

	/**
	 * Returns the unit with the given name, or null if it does not
	 * exist.
	 */
	public abstract Unit getUnit(String name);

	public Enumeration getUnitNames()
	{
		return scopes.getInterfaceNames();
	}

	public void addScope(NamedTable def)
	{
		scopes.addDefinition(def);
	}

	public void removeScope(String name)
	{
		scopes.removeInterface(name);
	}

	public NamedTable getScope(String name)
	{
		return scopes.findDefinition(name);
	}

	/**
	 * Names are bucketed by their first code point. Within a bucket they are kept in
	 * non-increasing length, so longer prefixes are tried first.
	 */
	public void defineUnit(String name, Unit newunit)
	{
		int len = TextUtils.length(name);

		// An empty name, or one whose first code point cannot be read, is silently ignored.
		if (len == 0)
			return; // Throw some type of exception?

		int codepoint;

		try {
			codepoint = TextUtils.codePointAt(name, 0);
		} catch (ArgumentException ae) 
		{
			return;
		}
		
		Vector nameList = null;
		
		// namesByIndex grows to codepoint + 1 slots, so a high code point makes a large, mostly
		// null Vector.
		if (codepoint >= namesByIndex.size())
		{
			// Grow namesByIndex so that the code point has a slot.
			namesByIndex.setSize(codepoint + 1);
		} else
			nameList = (Vector) namesByIndex.elementAt(codepoint);

		if (nameList == null)
		{
			nameList = new Vector(1);
			nameList.addElement(name);
			namesByIndex.setElementAt(nameList, codepoint);
			unitsByName.put(name, newunit);
		} else
		{
			int siz = nameList.size();

			// Redefining a name replaces its unit, but the name is added to the list again, so it
			// can appear more than once.
			unitsByName.put(name, newunit);
			boolean inserted = false;
			for (int i = 0; i < siz; i++)
			{
				int l2 = TextUtils.length((String) nameList.elementAt(i));

				// The new name goes before the first shorter name. Names of equal length keep
				// insertion order. For example, inserting "kilo" into ["centi", "c"] gives
				// ["centi", "kilo", "c"].
				if (len > l2)
				{
					nameList.insertElementAt(name, i);
					inserted = true;
					break;
				}
			}
			if (!inserted)
				nameList.addElement(name);
		}
	}

	/**
	 *  Returns the list of unit prefixes given the name's initial character.
	 */
	protected Vector getNameList(String name)
	{
		// Returns null for an empty name, an unreadable first code point, or a code point with no
		// bucket.
		if (name.length() == 0)
			return null;

		int codepoint;
		try {
			// Extract first Unicode code point.
			codepoint = TextUtils.codePointAt(name, 0);
		} catch (ArgumentException ae)
		{
			return null;
		}

		if (codepoint >= namesByIndex.size())
			return null;
		else
			return (Vector) namesByIndex.elementAt(codepoint);
	}
}
