/*
 * Singleton content named TransformationRule, checked for CREATE when a new transformation rule is
 * made.
 */
package calrira.policy;

public class
TransformationRulePermission
  extends BaseExpression
  implements Content
{
  private TransformationRulePermission()
  {
    super(typeName);
  }
  public static final String typeName = "TransformationRule";
  public static final TransformationRulePermission INSTANCE =
    new TransformationRulePermission();
}
