/*
 * Expression node whose children can be added and removed; the enumerations may be null when there
 * are no children or none are stored.
 */
package calrira.policy;

import java.util.Enumeration;

public interface
GroupNode
  extends ExpressionNode
{
  abstract void
    addChild(ExpressionNode child)
    throws GroupException;
  abstract void
    removeChild(ExpressionNode child)
    throws GroupException;

  abstract Enumeration
    getChildren();

  abstract Enumeration
    getTerminalChildren();
}
