/*
 * Content named newJava: plus a class name, checked before creating objects.
 */
package calrira.policy;

public class
NewJavaPermission
  extends BaseExpression
  implements Content
{
  public NewJavaPermission(String className)
  {
    super(PREFIX + className);
  }
  public static final String PREFIX = "newJava:";
}
