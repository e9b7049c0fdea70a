package calrira.policy;

/**
 * A composite, two element content lookup.  Content objects in the
 * first map take precedence over content objects in the second map.
 */
public class
CompositeContentLookup
  implements ContentLookup
{
    private NameMap firstMap, secondMap;

  CompositeContentLookup(NameMap first, NameMap second)
  {
    this.firstMap = first;
    this.secondMap = second;
  }

  public Content
  lookup(String name)
  {
    // A null from the first map falls through; null is returned if neither map has the name.
    Content result = (Content)firstMap.get(name);
    if (result != null) {
      return result;
    }
    
    return (Content)secondMap.get(name);
  }
}
