package calrira.core;

import calrira.errors.CalriraException;

/**
 * Abstract base class for exceptions thrown by numeric operations.
 *
 */
public abstract class AbstractRationalException
	extends CalriraException
{
	/**
	 * Subclasses supply the complete message text.
	 */
	public AbstractRationalException(String msg)
	{
		super(msg);
	}
	
}
