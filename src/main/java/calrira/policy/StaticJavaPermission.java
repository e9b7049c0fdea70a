/*
 * Content named staticJava: plus a class name, checked before static field access.
 */
package calrira.policy;

public class
StaticJavaPermission
  extends BaseExpression
  implements Content
{
  public StaticJavaPermission(String className)
  {
    super(PREFIX + className);
  }
  public static final String PREFIX = "staticJava:";
}
