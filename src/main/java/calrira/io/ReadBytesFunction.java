/*
 * Returns the entire contents of a source as a wrapped Java byte array. A Java object handle is
 * converted to an InputStream; a string is resolved to a URL through TextFieldProvider.toURL with
 * the environment. Both are then read by TextFieldProvider.readBytes. Other argument types raise
 * ExpressionError2, a malformed URL raises ArgumentException, and a read failure yields undef.
 */
package calrira.io;

import calrira.expr.Environment;
import calrira.expr.ExpressionException;
import calrira.expr.ArgumentException;
import calrira.expr.StringExpression;
import calrira.expr.UndefinedValue;
import calrira.expr.ExpressionError2;
import calrira.expr.Expression;
import calrira.expr.ExpressionException3;

import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Reads contents from a file to a byte[].
 *
 */
class ReadBytesFunction extends calrira.function.ElementwiseFunction
    {

	/**
	 * Constructor that constructs an instance of the <CODE>readBytes</CODE>
	 * function that takes a URL or file and returns a byte[] with the contents.
	 */
    ReadBytesFunction(IOFunctionSource source, boolean lazy) throws IoExpressionException,
                ExpressionException3, ExpressionError2, ArgumentException {
		super(lazy);
        outer = source;
    }


    protected Expression applyElement(Environment env, Expression parm0)
            throws ExpressionException3, ExpressionException {
		try {
			boolean isHandle = false;
			if (parm0 instanceof calrira.java.JavaObjectHandle)
				isHandle = true;

			// This type gate runs first, so the string cast in the else branch below cannot fail.
			if (!isHandle && !(parm0 instanceof StringExpression))
				{
				throw new ExpressionError2(
					"Argument to readBytes[] must be a string " +
					"containing a URL or an InputStream",
					parm0);
				}

			if (isHandle) {
				// A failed conversion is rethrown with the formatted argument; the message of the
				// caught exception is dropped.
				try {
					return calrira.java.JavaObjectFactory.wrapObject(
						TextFieldProvider.readBytes(
							TextFieldProvider.toInputStream(
								(calrira.java.JavaObjectHandle) parm0, env)));
				} catch (ArgumentException e) {
					// Could not coerce to InputStream.
					throw new ArgumentException(
						"readBytes: argument " + env.format(parm0) +
							" could not be turned into an InputStream.", this);
					}				
			} else {
				return calrira.java.JavaObjectFactory.wrapObject(
					TextFieldProvider.readBytes(TextFieldProvider.toURL(
						((StringExpression) parm0).getText(), env)));
				}
			}
		catch (MalformedURLException e)
				{
				// MalformedURLException is an IOException, so it must be caught before the general
				// I/O handler, or bad URLs would print and yield undef instead of raising an
				// error.
				throw new ArgumentException("readBytes:  " +
					"Invalid URL " + env.format(parm0) + "\n " + e, this);
				}
		catch (IOException e)
				{
				// Read failures are only printed to standard error, and control falls through to
				// return undef, so callers see an undefined value rather than an exception.
				System.err.println("readBytes: " +
					"Error reading from " + env.format(parm0) + ":\n  " + e);
				}

    	return UndefinedValue.INSTANCE;
    	}


    private final IOFunctionSource outer;
}
