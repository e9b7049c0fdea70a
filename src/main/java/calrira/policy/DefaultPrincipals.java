/*
 * Serves the built-in principals by name; the table holds one entry,
 * EverythingCollection.INSTANCE.
 */
package calrira.policy;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The built-in principals, by name: EVERYTHING, the group of everyone.
 */
public class
DefaultPrincipals
  implements NameSource
{
  private Hashtable principals = new Hashtable();

  public
  DefaultPrincipals()
  {
    // The entry is keyed by the instance's own getName, so a lookup must use exactly that string.
    principals.put(EverythingCollection.INSTANCE.getName(), EverythingCollection.INSTANCE);
  }

  public Object get(String s) { return principals.get(s); }
  public Enumeration keys() { return principals.keys(); }
  public String getName() { return "DefaultPrincipals"; }
}
