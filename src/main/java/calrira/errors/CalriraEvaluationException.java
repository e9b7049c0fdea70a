package calrira.errors;

/**
 * Thrown when the interpreter fails to evaluate its input.
 *
 */
public class CalriraEvaluationException
	extends CalriraException
{
	/**
	 * Constructor
	 * @param msg The complete message text.
	 */
	public CalriraEvaluationException(String msg)
	{
		super(msg);
	}

	/**
	 * The message alone, as the console shows it.
	 */
	public String toString()
	{
		// Throwable.toString would put the class name before the message.
		return getMessage();
	}
	
}
