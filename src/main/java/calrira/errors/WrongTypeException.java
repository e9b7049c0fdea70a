package calrira.errors;

/**
 * Thrown when a value is not of the type an operation needs, such as a
 * value that is not a string.
 *
 */
public class WrongTypeException
	extends CalriraException
{
	/** The value has the wrong type. */
	public static final WrongTypeException INSTANCE =
		new WrongTypeException("Value has the wrong type.");

	/**
	 * Constructor
	 * @param msg The complete message text.
	 */
	public WrongTypeException(String msg)
	{
		// Checked, unlike the AbstractRationalException errors; INSTANCE is shared.
		super(msg);
	}
	
}
