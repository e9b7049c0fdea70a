/*
 * Finds a PolicyGroup by name, failing with access or resolution errors.
 */
package calrira.policy;

public interface
ResourceLookup
{
  abstract PolicyGroup
    findGroup(String name)
    throws AccessException, ResolutionException;
}
