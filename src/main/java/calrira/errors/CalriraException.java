package calrira.errors;

/**
 * Root of the checked exceptions thrown by the calculator.
 *
 */
public class CalriraException
	extends Exception
{
	/**
	 * Constructor
	 * @param msg The complete message text.
	 */
	public CalriraException(String msg)
	{
		// Checked: callers must declare or catch every subclass.
		super(msg);
	}
	
}
