/*
 * Fixed singleton content named DefineFunction, checked for EXECUTE before functions are defined.
 */
package calrira.policy;

public class
DefineFunctionPermission
  extends BaseExpression
  implements FixedContent
{
  private DefineFunctionPermission()
  {
    super(typeName);
  }
  private static final String typeName = "DefineFunction";
  public static final DefineFunctionPermission INSTANCE = 
    new DefineFunctionPermission();
}
