/*
 * A named set of objects keyed by string, which NameMap.put accepts.
 */
package calrira.policy;

import java.util.Enumeration;

public interface
NameSource
{
  abstract Object get(String s);
  abstract Enumeration keys();
  abstract String getName();
}
