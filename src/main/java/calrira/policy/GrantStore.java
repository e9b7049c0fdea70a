package calrira.policy;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A list of policy entries, searched in the order they were added.
 */
public class
GrantStore
{
  /**
   * Entries keep insertion order, and the same entry may be added more than once.
   */
  private Vector entries = new Vector();

  /**
   * Returns the entry for exactly this principal, target, type and flag, or null.
   */
  public PolicyEntryView
  getGrant(Principal who, Content what, PermissionType ofType, boolean forGrant)
  {
    // The first match in insertion order wins, so an older entry hides any later exact duplicate.
    for (int i=0; i<entries.size(); i++) {
      PolicyEntryView pev = (PolicyEntryView)entries.elementAt(i);
      if (pev.matchesPrincipal(who) && pev.matchesTarget(what) &&
	  pev.matchesPermissionType(ofType) && pev.matchesGranted(forGrant)) {
	return pev;
      }
    }
    return null;
  }

  /**
   * Returns true if an entry grants the permission, false if none speaks of it; an entry that
   * denies it throws PermissionDeniedException.
   */
  public boolean
  checkPermission(Principal user, Content target, PermissionType type)
    throws PermissionDeniedException
  {
    // Checking stops at the first entry that grants, and a denying entry throws before any later
    // entry is tried.
    for (int i=0; i<entries.size(); i++) {
      if (((PolicyEntryView)entries.elementAt(i)).check(user, target, type)) {
	return true;
      }
    }
    return false;
  }

  /**
   * The entries whose principal covers the user.
   */
  public Enumeration
  permissionsFor(Principal user)
  {
    // A new Vector, so adding or removing grants later does not change the returned enumeration.
    Vector result = new Vector();
    for (int i=0; i<entries.size(); i++) {
      PolicyEntryView pev = (PolicyEntryView)entries.elementAt(i);
      if (pev.getPrincipal().implies(user)) {
	result.addElement(pev);
      }
    }
    return result.elements();
  }

  public void
  addGrant(PolicyEntryView pev)
  {
    // Appended at the end, so it is checked after every existing entry.
    entries.addElement(pev);
  }

  /**
   * Removes the entries equal to pev in all four fields.
   */
  public void
  removeGrant(PolicyEntryView pev)
  {
    // Walks backwards, so removing index i never shifts an entry not yet visited.
    for (int i=entries.size()-1; i>=0; i--) {
      if (pev.implies((PolicyEntryView)entries.elementAt(i))) {
	entries.removeElementAt(i);
      }
    }
  }
}
