/*
 * Read-only view of a policy entry. It offers exact field matching through the matches methods and
 * implies, and evaluation through check, which returns false when the entry does not apply and
 * throws on denial.
 */
package calrira.policy;

public interface PolicyEntryView {

  abstract Principal	getPrincipal();
  abstract Content	getTarget();
  abstract PermissionType getPermissionType();
  abstract boolean	isGranted();
  
  abstract boolean implies(PolicyEntryView pev);

  abstract boolean matchesPrincipal(Principal p);
  abstract boolean matchesTarget(Content t);
  abstract boolean matchesPermissionType(PermissionType pt);
  abstract boolean matchesGranted(boolean g);

  abstract boolean check(Principal u, Content t, PermissionType a)
	throws PermissionDeniedException;
}
