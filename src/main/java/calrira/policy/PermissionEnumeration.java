/*
 * Filters an enumeration of policy entries lazily, keeping the entries whose permission type
 * implies the given type. It holds one matching entry ahead in next, so hasMoreElements can answer
 * without consuming input.
 */
package calrira.policy;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * The policy entries of an enumeration whose permission type covers a
 * given type.
 */
public class
PermissionEnumeration
  implements Enumeration
{
  private Enumeration entries;
  private PermissionType type;
  private PolicyEntryView next;

  public
  PermissionEnumeration(Enumeration entries, PermissionType type)
  {
    this.entries = entries;
    this.type = type;
    // Fetches the first match now, so hasMoreElements is already correct before the first
    // nextElement call.
    advance();
  }

  private void
  advance()
  {
    next = null;
    while (next == null && entries.hasMoreElements()) {
      PolicyEntryView pev = (PolicyEntryView)entries.nextElement();
      if (pev.getPermissionType().implies(type)) {
	next = pev;
      }
    }
  }

  public boolean hasMoreElements() { return next != null; }

  public Object
  nextElement()
  {
    if (next == null) {
      throw new NoSuchElementException("PermissionEnumeration: no more entries");
    }
    // Saves the match before advance overwrites next with the following one.
    PolicyEntryView result = next;
    advance();
    return result;
  }
}
