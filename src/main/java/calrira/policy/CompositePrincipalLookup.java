/*
 * Resolves a principal name in the first map and falls back to the second only when the first has
 * no entry.
 */
package calrira.policy;

public class
CompositePrincipalLookup
  implements PrincipalLookup
{
  private NameMap first, second;
  CompositePrincipalLookup(NameMap first, NameMap second)
  {
    this.first = first;
    this.second = second;
  }

  public Principal lookupPrincipal(String s)
  {
    Principal result = (Principal)first.get(s);
    if (result != null) {
      return result;
    }
    return (Principal)second.get(s);
  }
}
