/*
 * Marker for expression nodes that can be the target of a policy entry.
 */
package calrira.policy;

public interface Content extends ExpressionNode { }
