/*
 * Builds a name-to-node table of the built-in targets once, in the constructor, and then only
 * reads it through get and keys.
 */
package calrira.policy;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The built-in targets, by name: the fixed contents and the collections.
 */
public class
DefaultTargets
  implements NameSource
{
  private Hashtable targets = new Hashtable();

  public
  DefaultTargets()
  {
    // Each node is keyed by its getName, so a new target must be added to this array before it can
    // be found by name. Two nodes with the same name would leave only the later one in the
    // Hashtable.
    ExpressionNode[] nodes = {
      EverythingCollection.INSTANCE, JavaContentCollection.INSTANCE,
      NewJavaCollection.INSTANCE, ConstructExpressionCollection.INSTANCE,
      ClassVariableCollection.INSTANCE, UsePermission.INSTANCE,
      UnsafeEvalPermission.INSTANCE, DefineFunctionPermission.INSTANCE,
      GlobalFlagPermission.INSTANCE, PrintPermission.INSTANCE,
      GraphicsPermission.INSTANCE, TransformExpressionPermission.INSTANCE,
      TransformationRulePermission.INSTANCE, ResourceContent.INSTANCE,
      ApplicationContent.INSTANCE };
    for (int i=0; i<nodes.length; i++) {
      targets.put(nodes[i].getName(), nodes[i]);
    }
  }

  public Object get(String s) { return targets.get(s); }
  public Enumeration keys() { return targets.keys(); }
  public String getName() { return "DefaultTargets"; }
}
