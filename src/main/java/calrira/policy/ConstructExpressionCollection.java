/*
 * Singleton group implying every node whose name begins with ConstructExpression:, so a single
 * policy entry covers construction of any expression type.
 */
package calrira.policy;

public class
ConstructExpressionCollection
  extends AbstractGroup
{
  private ConstructExpressionCollection()
  {

  }

  public boolean
  implies(ExpressionNode en)
  {
    if (en.getName().startsWith(ConstructExpressionPermission.PREFIX)) {
      return true;
    }

    return false;
  }

  public String getName()
  {
    return typeName;
  }

  private static final String typeName = "ConstructExpressionCollection";
  public static final ConstructExpressionCollection INSTANCE =
    new ConstructExpressionCollection();
}
