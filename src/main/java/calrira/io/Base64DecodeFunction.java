/*
 * Decodes base64 text back into a string using a caller-chosen character encoding. The first
 * argument is formatted to text by the environment, and the second must be a string naming the
 * encoding applied to the decoded bytes. The result comes back as a string constant. A non-string
 * encoding, or one that Base64.decodeToString rejects, raises an ArgumentException that quotes the
 * formatted encoding argument.
 */
package calrira.io;

import calrira.expr.Environment;
import calrira.expr.ExpressionException;
import calrira.expr.ArgumentException;
import calrira.expr.StringExpression;
import calrira.expr.Expression;

import java.io.UnsupportedEncodingException;

/* package */
class Base64DecodeFunction extends calrira.function.BinaryFunction
	{
    Base64DecodeFunction(IOFunctionSource source, boolean lazy) throws ArgumentException
		{
		super(lazy);
		outer = source;
		}

    protected Expression doMethod(Environment env, Expression parm0, Expression parm1)
    	throws ExpressionException
		{
		// Formatting rather than casting means any expression type is accepted as the base64
		// input, not only string expressions.
		String s = env.format(parm0);
	
		if (parm1 instanceof StringExpression)
			{
			try
				{
				return new calrira.expr.StringConstant(
					Base64.decodeToString(s,
								  ((StringExpression) parm1).getText()));
				}
			catch (UnsupportedEncodingException e)
				{
				throw new ArgumentException("Argument to to base64Decode " +
					"must be a string with a supported encoding type.  " +
					"Encoding was " +
					env.format(parm1), this);
				}
			}

		throw new ArgumentException("Argument to to base64Decode " +
			"must be a string with a supported encoding type.  Encoding was " +
			env.format(parm1), this);
		}


	private final IOFunctionSource outer;
	}
