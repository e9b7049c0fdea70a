/*
 * One policy rule: a principal, a target content, a permission type and a grant or deny flag. The
 * matches methods and implies compare fields by exact equality, which suits finding a stored
 * entry. check instead uses each field's implies, so a group principal or target covers its
 * members. The fields are not checked for null, so all three objects must be non-null.
 */
package calrira.policy;

public class
PolicyEntry
  implements PolicyEntryView
{
    private Principal principal;
    private Content target;
    private PermissionType permissionType;
    private boolean granted;

  public
  PolicyEntry(Content target, Principal p, 
	      PermissionType pt, boolean granted)
  {
    this.target = target;
    this.principal = p;
    this.permissionType = pt;
    this.granted = granted;
  }

  public Principal getPrincipal()
  {
    return principal;
  }

  public Content getTarget()
  {
    return target;
  }

  public PermissionType getPermissionType()
  {
    return permissionType;
  }

  public boolean isGranted()
  {
    return granted;
  }

  public boolean matchesPrincipal(Principal p)
  {
    return principal.equals(p);
  }

  public boolean matchesTarget(Content t)
  {
    return target.equals(t);
  }

  public boolean matchesPermissionType(PermissionType pt)
  {
    return permissionType.equals(pt);
  }

  public boolean matchesGranted(boolean g)
  {
    return granted == g;
  }

  public boolean implies(PolicyEntryView pev)
  {
    // All four fields must be equal; implication between groups is not considered here.
    return matchesPrincipal(pev.getPrincipal()) &&
      matchesTarget(pev.getTarget()) &&
      matchesPermissionType(pev.getPermissionType()) &&
      matchesGranted(pev.isGranted());
  }

  /**
   * Returns <b>true</b> if this permission should be granted.
   * Returns <b>false</b> if this permission is not specified.
   * Throws an exception if this permission has been denied.
   */
  public boolean check(Principal u, Content t, PermissionType a)
    throws PermissionDeniedException
  {
    // Example: an entry whose target is EverythingCollection.INSTANCE with granted false passes
    // the target test for any content, so once principal and type match it throws.
    if (!principal.implies(u)) {
      return false;
    }
    if (!target.implies(t)) {
      return false;
    }
    if (!permissionType.implies(a)) {
      return false;
    }

    if (granted) {
      return true;
    } else {
      // The message names the requested principal and content, but this entry's permission type.
      throw new PermissionDeniedException("Permission Denied, Principal=" +
				u.getName() + " Content=" + 
				t.getName() +
				" PermissionType=" +
				permissionType.getName());
    }
  }

}
