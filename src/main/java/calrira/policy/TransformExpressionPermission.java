/*
 * Singleton content named TransformExpression; like TransformationRulePermission it is plain
 * Content rather than FixedContent.
 */
package calrira.policy;

public class
TransformExpressionPermission
  extends BaseExpression
  implements Content
{
  private TransformExpressionPermission()
  {
    super(typeName);
  }
  public static final String typeName = "TransformExpression";
  public static final TransformExpressionPermission INSTANCE =
    new TransformExpressionPermission();
}
