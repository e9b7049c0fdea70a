package calrira.errors;

/**
 * The severity of an error reported to the ErrorLog.
 */
public enum ErrorSeverity
{
	/**
	 * The only value; log prints it by name.
	 */
	ERROR
}
