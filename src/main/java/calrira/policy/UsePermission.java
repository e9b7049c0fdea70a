/*
 * Fixed singleton content named Use; checkInclude tests it for EXECUTE before including a file.
 */
package calrira.policy;

public class
UsePermission
  extends BaseExpression
  implements FixedContent
{
  private UsePermission()
  {
    super(typeName);
  }
  private static final String typeName = "Use";
  public static final UsePermission INSTANCE =
    new UsePermission();
}
