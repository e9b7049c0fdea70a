package calrira.policy;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A NameMap held in a Hashtable.
 */
public class
HashNameMap
  implements NameMap
{
  /**
   * Hashtable rejects null names and null objects.
   */
  private Hashtable map = new Hashtable();

  public Object get(String s) { return map.get(s); }

  public Enumeration keys() { return map.keys(); }

  /**
   * Copies every name of the source, with its object, into this map.
   */
  public void
  put(NameSource s)
  {
    // A later name overwrites an earlier entry with the same name, and a null object from the
    // source throws NullPointerException.
    Enumeration e = s.keys();
    while (e.hasMoreElements()) {
      String name = (String)e.nextElement();
      map.put(name, s.get(name));
    }
  }

  /**
   * Removing a name that is absent does nothing.
   */
  public void remove(String name) { map.remove(name); }
}
