/*
 * Singleton group implying any node whose name starts with newJava:, covering object creation for
 * every class at once.
 */
package calrira.policy;

public class NewJavaCollection
  extends AbstractGroup
{
  private NewJavaCollection() {}

  public boolean
  implies(ExpressionNode en)
  {
    if (en.getName().startsWith(NewJavaPermission.PREFIX)) {
      return true;
    }

    return false;
  }

  public String getName()
  {
    return typeName;
  }

  private static final String typeName = "NewJavaCollection";
  public static final NewJavaCollection INSTANCE = new NewJavaCollection();
}
