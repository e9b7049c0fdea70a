/*
 * Marker for Content; the implementations shown are singletons with a fixed name.
 */
package calrira.policy;

public interface
FixedContent
  extends Content
{

}
