/*
 * Checked exception thrown by PolicyEntry.check when a matching entry denies.
 */
package calrira.policy;

public class
PermissionDeniedException
  extends Exception
{
  public
  PermissionDeniedException(String message)
  {
    super(message);
  }
}
