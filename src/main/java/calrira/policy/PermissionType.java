/*
 * An action kind with a name, an action string and an implication test between kinds.
 */
package calrira.policy;

public interface
PermissionType
{
  abstract String getName();
  abstract String getAction();
  abstract boolean implies(PermissionType pt);
}
