package calrira.errors;

/**
 * The kind of an error reported to the ErrorLog.
 */
public enum ErrorType
{
	/**
	 * The only value; log prints it by name.
	 */
	GENERAL
}
