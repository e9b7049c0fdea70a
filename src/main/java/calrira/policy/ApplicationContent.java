/*
 * The single fixed content of type "Application", available only as INSTANCE because the
 * constructor is private.
 */
package calrira.policy;

public class
ApplicationContent
  extends BaseExpression
  implements FixedContent
{
  private ApplicationContent()
  {
    super(typeName);
  }
  private static final String typeName = "Application";
  public static final ApplicationContent INSTANCE =
    new ApplicationContent();
}
