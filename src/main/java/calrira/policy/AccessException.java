/*
 * Error raised by ResourceLookup.findGroup; it carries only a message.
 */
package calrira.policy;

import calrira.errors.CalriraException;

public class
AccessException
  extends CalriraException
{
    public AccessException(String msg)
    {
	super(msg);
    }
}
