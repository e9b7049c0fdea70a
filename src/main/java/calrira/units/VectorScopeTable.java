/*
 * Keeps NamedTable scopes in a Vector in insertion order. get checks them first to last and
 * returns the first non-null match, while addDefinition, removeInterface and findDefinition match
 * scopes by getName. Each loop reads the size once and catches an index that has since fallen out
 * of range.
 */
package calrira.units;

import java.util.Enumeration;
import java.util.Vector;

/** 
 * This manages the list of defined scopes in a unit engine as a simple
 * Vector that can be searched linearly on a name.  
 */

public class VectorScopeTable implements ScopeTable
{
	private Vector scopes = new Vector();

	public Object get(String name)
	{
		int size = scopes.size();
		for (int i=0; i<size; i++)
		{
			NamedTable scope;
			try 
			{
				scope = (NamedTable) scopes.elementAt(i);
			} 
			catch (ArrayIndexOutOfBoundsException aioobe) 
			{
				// If the vector shrank after its size was read, the search stops and reports no
				// match rather than failing.
				return null;
			}

			Object obj = scope.get(name);
			if (obj != null)
			{
				return obj;
			}
		}

		return null;
	}

	public Enumeration getInterfaceNames()
	{
		return new UnitNameEnumerator(this);
	}

	int size()
	{
		return scopes.size();
	}

	NamedTable scopeAt(int i)
	{
		return (NamedTable) scopes.elementAt(i);
	}

	public void addDefinition(NamedTable newDef)
	{
		int size = scopes.size();

		for (int i=0; i<size; i++)
		{
			try 
			{
				NamedTable def = (NamedTable) scopes.elementAt(i);
				if (def.getName().equals(newDef.getName()))
				{
					return;  // Already exists: don't bother adding again.
				}
			} 
			catch (ArrayIndexOutOfBoundsException aioobe) 
			{
				// Maybe removed concurrently
				continue;
			}
		}

		// A scope whose name is new goes at the end, so get consults it only after every earlier
		// scope.
		scopes.addElement(newDef);
	}

	public void removeInterface(String name)
	{
		int size = scopes.size();

		for (int i=0; i<size; i++)
		{
			try {
				NamedTable def = (NamedTable) scopes.elementAt(i);
				if (def.getName().equals(name))
				{
					// Only the first scope with that name is removed, and an unknown name leaves
					// the table unchanged.
					scopes.removeElementAt(i);
					return;
				}
			}
			catch (ArrayIndexOutOfBoundsException aioobe) 
			{
				// Maybe removed concurrently
				continue;
			}
		}
	}

	public NamedTable findDefinition(String name)
	{
		int size = scopes.size();

		for (int i=0; i<size; i++)
		{
			try 
			{
				NamedTable def = (NamedTable) scopes.elementAt(i);
				if (def.getName().equals(name))
				{
					return def;
				}
			} 
			catch (ArrayIndexOutOfBoundsException aioobe) 
			{
				continue;
			}
		}
		return null;
	}
}
