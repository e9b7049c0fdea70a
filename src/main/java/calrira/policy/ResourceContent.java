/*
 * The single fixed content of type "Resource", shared as INSTANCE; no other instance can be built.
 */
package calrira.policy;

public class
ResourceContent
  extends BaseExpression
  implements FixedContent
{
  private ResourceContent()
  {
    super(typeName);
  }
  private static final String typeName = "Resource";
  public static final ResourceContent INSTANCE =
    new ResourceContent();
}
