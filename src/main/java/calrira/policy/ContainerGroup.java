/*
 * Named group with stored children from NonTerminalNode. Equality matches any PolicyGroup of the
 * same name, and its subgroup and member enumerations are null.
 */
package calrira.policy;

import java.util.Enumeration;

public class
ContainerGroup
  extends NonTerminalNode
  implements PolicyGroup
{
  public
  ContainerGroup(String name)
  {
    super(name);
  }

  public Enumeration getSubgroups()
  { return null; }

  public Enumeration getMembers()
  { return null; }

  public boolean
  equals(Object o)
  {
    if (o instanceof PolicyGroup) {
	return ((PolicyGroup)o).getName().equals(getName());
      } else {
	return false;
      }
  }
}
