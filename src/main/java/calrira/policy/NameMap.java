package calrira.policy;

import java.util.Enumeration;

/**
 * Return a specific object which is named by a string.
 */
public interface 
NameMap
{
  abstract Object get(String s);
  abstract Enumeration keys();
  /**
   * Takes a whole NameSource, unlike get and remove which work by single name.
   */
  abstract void put(NameSource s);
  abstract void remove(String name);
}
