/*
 * Content named ConstructExpression: plus an expression type, sent to the policy by
 * PermissionChecker.checkConstructExpression.
 */
package calrira.policy;

public class
ConstructExpressionPermission
  extends BaseExpression
  implements Content
{
  public ConstructExpressionPermission(String expressionType)
  {
    super(PREFIX + expressionType);
  }
  public static final String PREFIX = "ConstructExpression:";
}
