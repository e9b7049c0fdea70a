/*
 * Copies all remaining data from an input stream to an output stream and returns void. The first
 * argument must be a Java object handle that TextFieldProvider can turn into an InputStream. The
 * second must be a handle whose object is already an OutputStream. Both are checked before any
 * data moves, and an IOException during the copy becomes an IoExpressionException that carries its
 * message.
 */
package calrira.io;

import calrira.expr.Environment;
import calrira.expr.ExpressionException;
import calrira.expr.ArgumentException;
import calrira.expr.Expression;
import calrira.expr.ExpressionException3;
import calrira.expr.VoidValue;
import calrira.function.BinaryFunction;
import calrira.java.JavaObjectHandle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class CopyStreamFunction extends BinaryFunction
	{

	CopyStreamFunction(IOFunctionSource source, boolean lazy)
		throws ExpressionException3, IoExpressionException, ArgumentException
		{
		super(lazy);

		outer = source;
		}

	@Override
	protected Expression doMethod(Environment env, Expression parm0, Expression parm1)
		throws ExpressionException
		{
		// These stay null when an argument is not a handle at all. The null checks below then give
		// non-handle arguments the same errors as handles that cannot be converted.
		InputStream in  = null;
		OutputStream out = null;

		if (parm0 instanceof JavaObjectHandle)
			{
			try {
				in = TextFieldProvider.toInputStream(
					(JavaObjectHandle) parm0, env);
				}
			catch (ArgumentException e)
				{
				// Couldn't convert to an InputStream.  Complain.
				throw new ArgumentException(
					"First argument to copyStream[inStream, outStream] could " +
						"not be converted to a java.io.InputStream.  " +
						"Argument was " + env.format(parm0), this);
				}			
			}

		if (parm1 instanceof JavaObjectHandle)
			{
			// The output side gets no conversion; the wrapped object itself must be an
			// OutputStream.
			Object o = ((JavaObjectHandle) parm1).getObject();
			if (!(o instanceof OutputStream))
  			   {
  			   throw new ArgumentException(
				"Second argument to copyStream[inStream, outStream] must be a " +
				     "java.io.OutputStream.  Argument was " +
					 env.format(parm1), this);
			   }

			out = (OutputStream) o;
			}

		if (in == null)
			{
			throw new ArgumentException(
				"First argument to copyStream[inStream, outStream] could " +
					"not be converted to a java.io.InputStream.  " +
					"Argument was " + env.format(parm0), this);
			}

		if (out == null)
			{
			throw new ArgumentException(
				"Second argument to copyStream[inStream, outStream] must be a " +
				     "java.io.OutputStream.  Argument was " +
					 env.format(parm1), this);
			}

		// transferTo reads until the input reports end of stream. Neither stream is closed here,
		// so closing them is left to whoever supplied them.
		try {
			// Both streams are non-null here.
			in.transferTo(out);
			}
		catch (IOException e)
			{
			throw new IoExpressionException("copyStream:  exception:\n  " +
									e.getMessage(), this);
			}

		return VoidValue.VOID;
		}

	private final IOFunctionSource outer;
	}
