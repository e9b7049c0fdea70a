/*
 * Holds the name of a leaf node. Hashing follows the name, it never reports as a group, and
 * implies is equals, which is identity unless overridden.
 */
package calrira.policy;

/**
 * Supplies simple, common functionality for most ExpressionNode
 * objects.
 */
public abstract class
BaseExpression
  implements ExpressionNode
{
    private String name;

  BaseExpression(String name)
  {
    this.name = name;
  }

  public String getName() { return name; }
  public int hashCode() { return name.hashCode(); }

  public boolean
  isGroup()
  {
    return false;
  }

  public boolean
  implies(ExpressionNode en)
  {
    return equals(en);
  }
}
