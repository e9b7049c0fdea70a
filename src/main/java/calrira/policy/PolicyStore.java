/*
 * Holds grant and deny entries, answers permission checks and lists a principal's entries,
 * optionally by type; getGrant's forGrant flag selects grant or deny entries, as CompositePolicy
 * shows.
 */
package calrira.policy;

import java.util.Enumeration;

public interface
PolicyStore
{
  abstract PolicyEntryView
    getGrant(Principal who, Content what, PermissionType ofType,
	     boolean forGrant);

  abstract boolean
    checkPermission(Principal user, Content target, PermissionType type);

  abstract Enumeration
    permissionsFor(Principal user, PermissionType type);

  abstract Enumeration
    permissionsFor(Principal user);

  abstract void removeGrant(PolicyEntryView pev);
  abstract void addGrant(PolicyEntryView pev);
}
