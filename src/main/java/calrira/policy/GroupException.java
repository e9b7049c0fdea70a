package calrira.policy;

import calrira.errors.CalriraException;

/**
 * Raised by group changes; the message is passed unchanged to CalriraException.
 */
public class
GroupException
  extends CalriraException
{
  /**
   * Thrown when a group cannot be altered as asked.
   */
  public
  GroupException(String message)
  {
    super(message);
  }
}
