package calrira.errors;

import calrira.core.AbstractRationalException;

/**
 * Thrown when a number does not fit the form an operation needs, such as
 * a value that is not an integer, is out of range, or is not dimensionless.
 *
 */
public class ConformalityError
	extends AbstractRationalException
{
	/** The value is not an integer. */
	public static final ConformalityError INSTANCE =
		new ConformalityError("Value is not an integer.");

	/** The value does not fit in the range of the requested type. */
	public static final ConformalityError OUT_OF_RANGE =
		new ConformalityError("Value is out of range.");

	/** The value is not dimensionless. */
	public static final ConformalityError NOT_DIMENSIONLESS =
		new ConformalityError("Value is not dimensionless.");

	/**
	 * Constructor
	 * @param msg The complete message text.
	 */
	public ConformalityError(String msg)
	{
		// The shared instances carry the stack trace of class initialization, not that of the
		// throw.
		super(msg);
	}
	
}
