/*
 * The single fixed content of type "Print", shared as INSTANCE; no other instance can be built.
 */
package calrira.policy;

public class
PrintPermission
  extends BaseExpression
  implements FixedContent
{
  private PrintPermission()
  {
    super(typeName);
  }
  private static final String typeName = "Print";
  public static final PrintPermission INSTANCE =
    new PrintPermission();
}
