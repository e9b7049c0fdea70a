/*
 * Resolves a content name to its Content object, as CompositeContentLookup does.
 */
package calrira.policy;

public interface
ContentLookup
{
  abstract Content lookup(String name);
}
