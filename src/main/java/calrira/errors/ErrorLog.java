package calrira.errors;

/**
 * Reports internal errors that are handled where they happen, on the
 * standard error stream.
 */
public final class ErrorLog
{
	/**
	 * Private: only the static log is used.
	 */
	private ErrorLog()
	{
	}

	/**
	 * Report an error.
	 * @param source The place the error was found, such as "Class.method".
	 * @param type The kind of the error.
	 * @param severity The severity of the error.
	 * @param msg The message text.
	 */
	public static synchronized void log(String source, ErrorType type,
	                                    ErrorSeverity severity, String msg)
	{
		// Synchronized, so each report prints as one whole line even from several threads.
		System.err.println(severity + " (" + type + ") in " + source + ": " + msg);
	}
}
