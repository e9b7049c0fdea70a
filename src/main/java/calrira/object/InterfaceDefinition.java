package calrira.object;

import java.util.Enumeration;

/**
 * A named interface whose members are the FunctionSpecs that implementing classes must provide.
 */
public interface InterfaceDefinition {
   public String getName();
   public Enumeration getMembers();
}
