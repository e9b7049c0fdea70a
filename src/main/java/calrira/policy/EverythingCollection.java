/*
 * Singleton group implying every node, so an entry on it covers all targets; equals matches only
 * this very instance.
 */
package calrira.policy;

public class
EverythingCollection
  extends AbstractGroup
{
  protected
  EverythingCollection()
  {}

  public boolean
  equals(Object o)
  {
    return (this == o);
  }

  public String getName()
  {
    return typeName;
  }

  public boolean implies(ExpressionNode en)
  {
    return true;
  }

  private static final String typeName = "EVERYTHING";
  public static final EverythingCollection INSTANCE = new EverythingCollection();
}
