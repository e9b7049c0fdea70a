package calrira.policy;

/**
 * Listener of a policy setting (Environment2.getListener); none is set.
 */
public interface
PolicyListener
{
}
