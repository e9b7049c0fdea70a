/*
 * The single fixed content of type "GraphicsWindow", shared as INSTANCE; the private constructor
 * prevents any other instance.
 */
package calrira.policy;

public class
GraphicsPermission
  extends BaseExpression
  implements FixedContent
{
  private GraphicsPermission()
  {
    super(typeName);
  }
  private static final String typeName = "GraphicsWindow";
  public static final GraphicsPermission INSTANCE =
    new GraphicsPermission();
}
