package calrira.core;

/**
 * Error thrown when an interval operation fails, for example when it would
 * give a complex or empty result.
 *
 */
public class IntervalException
	extends AbstractRationalException
{
	/** True if the error comes from unexpected argument types or values. */
	private final boolean unexpected;

	/**
	 * Constructor
	 * @param msg The complete message text.
	 * @param unexpected True if the error comes from unexpected argument
	 *                   types or values, false if the operation is undefined
	 *                   for the arguments.
	 */
	public IntervalException(String msg, boolean unexpected)
	{
		// Interval.constructWithMid passes false for bounds given out of order.
		super(msg);
		this.unexpected = unexpected;
	}
	
}
