/*
 * Fixed singleton content named UnsafeEval, checked for EXECUTE by checkUnsafeEval; the private
 * constructor keeps it to one instance.
 */
package calrira.policy;

public class
UnsafeEvalPermission
  extends BaseExpression
  implements FixedContent
{
  private UnsafeEvalPermission()
    {
      super(typeName);
    }
  private static final String typeName = "UnsafeEval";
  public static final UnsafeEvalPermission INSTANCE = 
    new UnsafeEvalPermission();
}
