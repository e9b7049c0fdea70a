/*
 * Three-argument form of base64Encode: it works like the two-argument form, but also takes a line
 * length that Base64.encode uses to break the output. The encoding argument is validated first and
 * must be a string or undef; only then is the third argument converted to an int. A wrapped byte[]
 * is encoded directly and ignores the encoding. Any other input is formatted to text and needs a
 * string encoding.
 */
package calrira.io;

import calrira.expr.Environment;
import calrira.expr.ExpressionException;
import calrira.expr.ArgumentException;
import calrira.expr.StringExpression;
import calrira.expr.UndefinedValue;
import calrira.expr.Expression;
import calrira.function.AbstractThreeArgFunction;

import java.io.UnsupportedEncodingException;

class Base64EncodeLineFunction extends AbstractThreeArgFunction
	{
    Base64EncodeLineFunction(IOFunctionSource source, boolean lazy) throws ArgumentException
		{
		super(lazy);
		outer = source;
		}

    protected Expression doMethod(Environment env,
								  Expression parm0,
					              Expression parm1,
								  Expression parm2)
    	throws ExpressionException
		{
		String s = env.format(parm0);

		// Every path that reaches an encode call has overwritten this from the third argument,
		// because the else branch below throws.
		int lineLength = 0;

		// Undef is allowed at this stage so that byte arrays can be encoded without naming an
		// encoding. Text input with an undef encoding is still rejected further down.
		if (parm1 instanceof StringExpression ||
			parm1 == UndefinedValue.INSTANCE)
			{
			try
				{
				lineLength = calrira.function.BuiltinFunctions.asInt(parm2);
				}
			catch (calrira.errors.ConformalityError e)
				{
				throw new ArgumentException("Argument 3 to Base64Encode " +
					"should be an integer indicating line length to break.  " +
					"Argument was " +
					env.format(parm2), this);
				}
			}
		else
			{
			throw new ArgumentException("Argument to to base64Encode " +
				"must be a string with a supported encoding type.  Encoding was " +
				env.format(parm1), this);
			}

		
		// Special case for Java arrays of bytes.
		if (parm0 instanceof calrira.java.ArrayWrapper)
			{
			calrira.java.ArrayWrapper handle =
				(calrira.java.ArrayWrapper) parm0;
			
			try
				{
				// Arrays of any other element type skip this block and are encoded as their
				// formatted text instead.
				if (handle.getType() == byte.class)
					{
					byte[] bytes = (byte[]) handle.getObject();

					// Same warning rule as the two-argument form: a non-empty encoding is ignored
					// for raw bytes, and undef or "" suppresses the message.
					if (parm1 != UndefinedValue.INSTANCE &&
						!env.format(parm1).equals(""))
						env.outputln(
						  "Warning:  base64Encode is passed an array of bytes " +
						  "and a byte encoding.  Byte encoding will be ignored." +
						   "  Set the encoding to undef or the empty string to " +
						   "remove this warning.");

					return new calrira.expr.StringConstant(Base64.encode(bytes,
						lineLength));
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

		
	
		try
			{
			// This check is repeated because undef passed the earlier test. For non-byte input,
			// undef fails here, since text needs a named encoding to become bytes.
			if (parm1 instanceof StringExpression)
				{
				return new calrira.expr.StringConstant(
					Base64.encode(s,
								  ((StringExpression) parm1).getText(),
						lineLength));
				}
			else
				{
				throw new ArgumentException("Argument to to base64Encode " +
					"must be a string with a supported encoding type.  " +
					"Encoding was " +
					env.format(parm1), this);
				}
			}
		catch (UnsupportedEncodingException e)
			{
			throw new ArgumentException("Argument to to base64Encode " +
				"must be a string with a supported encoding type.  Encoding was " +
				env.format(parm1), this);
			}
		}


	private final IOFunctionSource outer;
	}
