/*
 * Records an interface as a name plus the function specs of its methods, kept in the order added
 * and listed through getMembers.
 */
package calrira.object;

import calrira.function.FunctionSpec;

import java.util.Enumeration;
import java.util.Vector;

public class InterfaceDefinition {
   private String name;
   private Vector members = new Vector();

   public InterfaceDefinition(String _name) {
      name = _name;
   }

   public void addMethod(FunctionSpec _spec) {
      members.addElement(_spec);
   }

   public String getName() { return name;}
   public Enumeration getMembers() { return members.elements();}
}
