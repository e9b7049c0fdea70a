package calrira.policy;

/**
 *  Thrown when the add child operation on GroupNode would
 *  cause the group to contain itself.
 */
public class
CyclicGroupException
  extends GroupException
{
  /**
   * Thrown by NonTerminalNode.checkAddChild; handlers of GroupException also catch it.
   */
  public
  CyclicGroupException(String message)
  {
    super(message);
  }
}
