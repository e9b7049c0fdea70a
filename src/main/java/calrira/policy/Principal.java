package calrira.policy;

/**
 * Someone or something that permissions are granted to: a user, or a
 * group that implies its members.
 */
public interface
Principal
  extends ExpressionNode
{
}
