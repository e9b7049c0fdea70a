package calrira.policy;

import calrira.expr.EnumerationStacker;

import java.util.Enumeration;

/**
 * Grants are kept in primaryStore and denials in secondaryStore, since addGrant, removeGrant and
 * getGrant all route by the granted flag.
 */
public class
CompositePolicy
  implements PolicyStore
{
  private GrantStore primaryStore, secondaryStore;
  private boolean requireAll;

  public
  CompositePolicy(boolean requireAll)
  {
    this.primaryStore = new GrantStore();
    this.secondaryStore = new GrantStore();
    this.requireAll = requireAll;
  }

  public PolicyEntryView
  getGrant(Principal who,Content what,  
	   PermissionType ofType, boolean forGrant)
  {
    if (forGrant) {
      return primaryStore.getGrant(who, what, ofType, forGrant);
    } else {
      return secondaryStore.getGrant(who, what, ofType, forGrant);
    }
  }

  public boolean checkPermission(Principal user, Content target, 
				 PermissionType type)
  {
    // The flag is fixed at construction; DefaultEnvironment builds this with true.
    if (requireAll) {
      return checkStrict(user, target, type);
    } else {
      return checkLenient(user, target, type);
    }
  }

  private boolean 
  checkStrict(Principal user, Content target, 
	      PermissionType type)
  {
    try {
      // A denied permission throws a PermissionDeniedException; an
      // unspecified one returns false.  The secondaryStore is only
      // consulted if the primaryStore grants the permission.
      if (!primaryStore.checkPermission(user, target, type)) {
	return false;
      }
      // This will throw an exception if it is denied and return
      // false if it is not specified.
      secondaryStore.checkPermission(user, target, type);
      // A false from secondaryStore is ignored here; only a thrown denial there blocks the grant.
      return true;
    } catch (PermissionDeniedException e1) {
      return false;
    }
  }

  private boolean 
  checkLenient(Principal user, Content target, 
	      PermissionType type)
  {
    // Checking secondaryStore first lets an explicit denial there override any grant in
    // primaryStore.
    try {
      // A denial in the secondaryStore throws a
      // PermissionDeniedException; otherwise the primaryStore decides.
      secondaryStore.checkPermission(user, target, type);
      // This will throw an exception if permission is denied.
      return primaryStore.checkPermission(user, target, type);
    } catch (PermissionDeniedException e1) {
      return false;
    }
  }

  public Enumeration 
  permissionsFor(Principal user)
  {
    EnumerationStacker stacker = new EnumerationStacker();
    // Entries from both stores are combined, so the result includes denials as well as grants.
    stacker.push(primaryStore.permissionsFor(user));
    stacker.push(secondaryStore.permissionsFor(user));
    return stacker;
  }

  public Enumeration 
  permissionsFor(Principal user, PermissionType type)
  {
    return new PermissionEnumeration(permissionsFor(user), type);
  }

  public void removeGrant(PolicyEntryView pev)
  {
    if (pev.isGranted()) {
      primaryStore.removeGrant(pev);
    } else {
      secondaryStore.removeGrant(pev);
    }
  }

  public void addGrant(PolicyEntryView pev)
  {
    if (pev.isGranted()) {
      primaryStore.addGrant(pev);
    } else {
      secondaryStore.addGrant(pev);
    }
  }
}
