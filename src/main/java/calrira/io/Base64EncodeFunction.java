/*
 * Encodes a value as base64 text and returns it as a string constant, along one of two paths. A
 * wrapped Java byte[] is encoded directly. Any other first argument is formatted to text and
 * turned into bytes with the encoding named by the second argument. On the text path, a non-string
 * encoding or one the platform rejects raises an ArgumentException that names the encoding
 * argument.
 */
package calrira.io;

import calrira.expr.Environment;
import calrira.expr.ExpressionException;
import calrira.expr.ArgumentException;
import calrira.expr.StringExpression;
import calrira.expr.UndefinedValue;
import calrira.expr.Expression;

import java.io.UnsupportedEncodingException;

/* package */
class Base64EncodeFunction extends calrira.function.BinaryFunction
	{
    Base64EncodeFunction(IOFunctionSource source, boolean lazy) throws ArgumentException
		{
		super(lazy);
		outer = source;
		}

    protected Expression doMethod(Environment env, Expression parm0, Expression parm1)
    	throws ExpressionException
		{
		// Special case for Java arrays of bytes.
		if (parm0 instanceof calrira.java.ArrayWrapper)
			{
			// A wrapped array with a non-byte element type fails the type test below and falls
			// through to the text path, where it is formatted like any other value.
			calrira.java.ArrayWrapper handle =
				(calrira.java.ArrayWrapper) parm0;
			
			try
				{
				if (handle.getType() == byte.class)
					{
					byte[] bytes = (byte[]) handle.getObject();

					// The bytes are already raw, so an encoding is meaningless here. A non-empty
					// encoding only prints a warning on the environment's output, and encoding
					// goes ahead either way. Undef or "" keeps the warning silent.
					if (parm1 != UndefinedValue.INSTANCE &&
						!env.format(parm1).equals(""))
						env.outputln(
						  "Warning:  base64Encode is passed an array of bytes " +
						  "and a byte encoding.  Byte encoding will be ignored." +
						   "  Set the encoding to undef or the empty string to " +
						   "remove this warning.");

					return new calrira.expr.StringConstant(Base64.encode(bytes));
					}
				}
			catch (UnsupportedEncodingException e)
				{
				throw new ArgumentException("Argument to to base64Encode " +
					"must be a byte array or string with a supported encoding " +
					"type.  Encoding was " +
					env.format(parm1), this);
				}
			}
		
		String s = env.format(parm0);

	
		// Undef is not a StringExpression, so text input with an undef encoding skips this block
		// and hits the error below.
		if (parm1 instanceof StringExpression)
			{
			try
				{
				return new calrira.expr.StringConstant(
					Base64.encode(s,
								  ((StringExpression) parm1).getText()));
				}
			catch (UnsupportedEncodingException e)
				{
				throw new ArgumentException("Argument to to base64Encode " +
					"must be a string with a supported encoding type.  " +
					"Encoding was " +
					env.format(parm1), this);
				}
			}

		throw new ArgumentException("Argument to to base64Encode " +
			"must be a string with a supported encoding type.  Encoding was " +
			env.format(parm1), this);
		}


	private final IOFunctionSource outer;
	}
