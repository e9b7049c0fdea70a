/*
 * Content named ClassVariable: plus class and variable joined by a dot, e.g. class Foo, variable
 * bar gives ClassVariable:Foo.bar.
 */
package calrira.policy;

public class
ClassVariablePermission
  extends BaseExpression
  implements Content
{
  public static final String PREFIX = "ClassVariable:";
  public ClassVariablePermission(String className, String variableName)
  {
    super(PREFIX + className + "." + variableName);
  }
}
