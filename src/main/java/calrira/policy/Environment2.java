package calrira.policy;

/**
 * The parts of a policy setting: the principal and target maps and
 * lookups, the action registry, the policy, its listener and transformer.
 */
public interface
Environment2
{
  /**
   * Each getter returns one part of the setting.
   */
  abstract NameMap getPrincipalMap();
  abstract NameMap getDefaultPrincipalMap();
  abstract PrincipalLookup getPrincipalLookup();
  abstract NameMap getTargetMap();
  abstract NameMap getDefaultTargetMap();
  abstract ResourceLookup getActionRegistry();
  abstract ContentLookup getTargetLookup();
  abstract PolicyStore getPolicy();
  /**
   * PolicyListener and ExpressionTransformer declare no methods, so their values can only be held
   * or passed on.
   */
  abstract PolicyListener getListener();
  abstract ExpressionTransformer getTransformer();
}
