package calrira.errors;

import calrira.core.AbstractRationalException;

/**
 * Thrown when two values cannot be compared with each other.
 *
 */
public class ConversionError
	extends AbstractRationalException
{
	/**
	 * Constructor
	 * @param msg The complete message text.
	 */
	public ConversionError(String msg)
	{
		// Not core.ConversionException, which reports failed conversion to a rational.
		super(msg);
	}
	
}
