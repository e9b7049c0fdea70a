/*
 * Base for group nodes that always report as groups yet expose no children; subclasses supply the
 * name and implication test.
 */
package calrira.policy;

import java.util.Enumeration;

public abstract class
AbstractExpression
  implements GroupNode
{
  public abstract String
    getName();

  public boolean isGroup()
  { return true;}

  public Enumeration getChildren()
  { return null; }

  public Enumeration getTerminalChildren()
  { return null; }

  public abstract boolean implies(ExpressionNode en);
}
