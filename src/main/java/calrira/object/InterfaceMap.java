/*
 * Named map of interface definitions; add casts each value to InterfaceDefinition, so any other
 * type fails with ClassCastException.
 */
package calrira.object;

import calrira.units.NamedObjectMap;

public class InterfaceMap extends NamedObjectMap {

   public InterfaceMap(String _name) {
      super(_name);
   }

   public void add(String s, Object o) {super.add(s,(InterfaceDefinition) o);}
   public Object get(String _name) {return super.get(_name);}
}
