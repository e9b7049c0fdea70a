/*
 * Singleton content named SetGlobalFlag, which checkGlobalFlags tests for EXECUTE before global
 * flags change.
 */
package calrira.policy;

public class
GlobalFlagPermission
  extends BaseExpression
  implements FixedContent
{
  private GlobalFlagPermission()
  {
    super(typeName);
  }
  private static final String typeName = "SetGlobalFlag";
  public static final GlobalFlagPermission INSTANCE =
    new GlobalFlagPermission();
}
