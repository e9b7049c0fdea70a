/*
 * Singleton group that implies any node whose name starts with the ClassVariablePermission prefix,
 * so one entry can cover every class variable.
 */
package calrira.policy;

public class
ClassVariableCollection
  extends AbstractGroup
{
  private ClassVariableCollection()
  {

  }

  public boolean
  implies(ExpressionNode en)
  {
    if (en.getName().startsWith(ClassVariablePermission.PREFIX)) {
      return true;
    }

    return false;
  }

  public String getName()
  {
    return typeName;
  }

  private static final String typeName = "ClassVariableCollection";
  public static final ClassVariableCollection INSTANCE =
    new ClassVariableCollection();
}
