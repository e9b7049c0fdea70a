/*
 * Named policy node with a group flag and an implication test against another node.
 */
package calrira.policy;

public interface
ExpressionNode
  extends Named
{
  abstract boolean isGroup();

  abstract boolean implies(ExpressionNode en);
}
