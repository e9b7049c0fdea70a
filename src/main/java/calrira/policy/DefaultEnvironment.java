/*
 * Builds the standard environment. User principal and target maps are each paired with a default
 * map preloaded from DefaultPrincipals or DefaultTargets, and each pair is wrapped so that lookups
 * try the default map first. Policy is a strict CompositePolicy. The action registry, listener and
 * transformer stay null, so callers of those getters must handle null.
 */
package calrira.policy;

public class 
DefaultEnvironment
  implements Environment2
{
    private NameMap principalMap, defaultPrincipalMap;
    private PrincipalLookup principalLookup;
    private NameMap targetMap, defaultTargetMap;
    private ContentLookup targetLookup;
    private ResourceLookup actionRegistry = null;
    private PolicyStore policy;
    private PolicyListener listener = null;
    private ExpressionTransformer transformer = null;

  public 
  DefaultEnvironment()
  {
    principalMap = new HashNameMap();
    defaultPrincipalMap = new HashNameMap();
    defaultPrincipalMap.put(new DefaultPrincipals());
    // Defaults are the first map, so a default name shadows any same-named entry added to
    // principalMap; targets work the same way.
    principalLookup = new CompositePrincipalLookup(defaultPrincipalMap,
						   principalMap);
    targetMap = new HashNameMap();
    defaultTargetMap = new HashNameMap();
    defaultTargetMap.put(new DefaultTargets());
    targetLookup = new CompositeContentLookup(defaultTargetMap,
					      targetMap);
    // true makes CompositePolicy require a grant from the grant store and no denial from the deny
    // store.
    policy = new CompositePolicy(true);
  }

  public NameMap 
  getPrincipalMap()
  {
    return principalMap;
  }

  public NameMap
  getDefaultPrincipalMap()
  {
    return defaultPrincipalMap;
  }

  public PrincipalLookup
  getPrincipalLookup()
  {
    return principalLookup;
  }

  public NameMap 
  getTargetMap()
  {
    return targetMap;
  }

  public NameMap
  getDefaultTargetMap()
  {
    return defaultTargetMap;
  }

  public ResourceLookup
  getActionRegistry()
  {
    return actionRegistry;
  }

  public ContentLookup
  getTargetLookup()
  {
    return targetLookup;
  }

  public PolicyStore 
  getPolicy()
  {
    return policy;
  }

  public PolicyListener
  getListener()
  {
    return listener;
  }

  public ExpressionTransformer
  getTransformer()
  {
    return transformer;
  }
}
