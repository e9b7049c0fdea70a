/*
 * A mutable NamedTable backed by a Hashtable, so callers can add values under string keys at
 * runtime and look them up later.
 */
package calrira.units;

import java.util.Enumeration;
import java.util.Hashtable;

/** A basic hashtable-based NamedTable where definitions can be added at runtime. */

public class NamedObjectMap implements NamedTable
{
	private String name;
	private Hashtable values;

	public NamedObjectMap(String name)
	{
		this.name = name;
		this.values = new Hashtable();
	}

	public String getName()
	{
		return name;
	}

	public Object get(String name)
	{
		return values.get(name);
	}

	public Enumeration keys()
	{
		return values.keys();
	}

	/**
	 * Adding under an existing key replaces the earlier value, and Hashtable rejects null keys and
	 * values.
	 */
	public void add(String name, Object object)
	{
		values.put(name, object);
	}
}
