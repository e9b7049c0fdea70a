package calrira.errors;

import calrira.core.AbstractRationalException;

/**
 * Thrown when a value cannot be converted to a real number, for example
 * because it is complex, NaN, or not dimensionless.
 *
 */
public class NotRealException
	extends AbstractRationalException
{
	/** The value is not a real number. */
	public static final NotRealException INSTANCE =
		new NotRealException("Value is not a real number.");

	/** The value is not dimensionless. */
	public static final NotRealException NOT_DIMENSIONLESS =
		new NotRealException("Value is not dimensionless.");

	/**
	 * Constructor
	 * @param msg The complete message text.
	 */
	public NotRealException(String msg)
	{
		// The shared instances carry the stack trace of class initialization.
		super(msg);
	}
	
}
