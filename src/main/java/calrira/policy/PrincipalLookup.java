package calrira.policy;

/**
 * Callers must test for null, because an unknown name is not an error here.
 */
public interface
PrincipalLookup
{
  /**
   * Returns the principal with this name, or null if none is known.
   */
  abstract Principal lookupPrincipal(String s);
}
