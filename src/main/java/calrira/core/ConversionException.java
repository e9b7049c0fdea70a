package calrira.core;

/**
 * Error thrown when a value cannot be converted to a rational number,
 * for example because its denominator is zero.
 *
 */
public class ConversionException
	extends AbstractRationalException
{
	/** Division by zero. */
	public static final ConversionException singleton =
		new ConversionException("Division by zero.");

	/**
	 * Constructor
	 * @param msg The complete message text.
	 */
	public ConversionException(String msg)
	{
		// For division by zero, throw the shared singleton; other causes need their own message.
		super(msg);
	}
	
}
