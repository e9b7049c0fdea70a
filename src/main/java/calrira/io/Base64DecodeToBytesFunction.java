/*
 * Decodes base64 text into raw bytes, one element at a time, and returns them as a wrapped Java
 * array rather than a string. The input is whatever the environment formats the argument as. An
 * UnsupportedEncodingException from the decoder becomes an ArgumentException that carries that
 * exception's text.
 */
package calrira.io;

import calrira.expr.Environment;
import calrira.expr.ExpressionException;
import calrira.expr.ArgumentException;
import calrira.expr.Expression;

import java.io.UnsupportedEncodingException;

class Base64DecodeToBytesFunction extends calrira.function.ElementwiseFunction
	{
    Base64DecodeToBytesFunction(IOFunctionSource source, boolean lazy) throws ArgumentException
		{
		super(lazy);
		outer = source;
		}

	@Override
	protected Expression applyElement(Environment env, Expression parm0)
		throws ExpressionException
		{
		String s = env.format(parm0);
		try
			{
			return new calrira.java.ArrayWrapper(
				Base64.decodeToBytes(s));
			}
		catch (UnsupportedEncodingException e)
			{
			throw new ArgumentException(
				"Argument to to base64DecodeToString " +
					"must be a string:\n  " + e, this);
			}
		}


	private final IOFunctionSource outer;
	}
