/*
 * Raised by ResourceLookup.findGroup; carries only a message to CalriraException.
 */
package calrira.policy;

import calrira.errors.CalriraException;

public class
ResolutionException
  extends CalriraException
{
  public ResolutionException(String s)
  {
    super(s);
  }
}
