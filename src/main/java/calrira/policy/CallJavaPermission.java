/*
 * Content named callJava: plus a class name; checkCallMethods asks the policy about it.
 */
package calrira.policy;

public class
CallJavaPermission
  extends BaseExpression
  implements Content
{
  public CallJavaPermission(String className)
  {
    super(PREFIX + className);
  }
  public static final String PREFIX = "callJava:";
}
