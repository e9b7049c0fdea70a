/*
 * Looks up interface definitions by name, lists interface names, and adds, finds or removes named
 * definition tables.
 */
package calrira.object;

import calrira.units.NamedTable;

import java.util.Enumeration;

public interface InterfaceRegistry {
   public InterfaceDefinition getInterface(String s);
   public Enumeration getInterfaceNames();
   public void addDefinition(NamedTable _def);
   public void removeInterface(String s);
   public NamedTable findDefinition(String _name);
};
