/*
 * Scoped table of interfaces whose getInterface casts the stored value to InterfaceDefinition.
 */
package calrira.object;

import calrira.units.VectorScopeTable;

public class InterfaceTable extends VectorScopeTable implements InterfaceRegistry {
   public InterfaceDefinition getInterface(String s) {return (InterfaceDefinition) get(s);}
   public Object get(String _name) {return super.get(_name);}
}
