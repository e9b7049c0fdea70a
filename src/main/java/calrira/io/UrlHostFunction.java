/*
 * Parses a string as a java.net.URL and returns its host part as a string. Non-string arguments
 * raise ExpressionError2, and text the URL constructor rejects raises ArgumentException with the
 * exception text.
 */
package calrira.io;

import calrira.expr.Environment;
import calrira.expr.ExpressionException;
import calrira.expr.ArgumentException;
import calrira.expr.StringExpression;
import calrira.expr.ExpressionError2;
import calrira.expr.Expression;

import java.net.MalformedURLException;
import java.net.URL;

class UrlHostFunction extends calrira.function.ElementwiseFunction
	{
	UrlHostFunction(IOFunctionSource source, boolean lazy)
		throws ArgumentException, ExpressionError2
		{
		super(lazy);
		outer = source;
		}


	@Override
	protected Expression applyElement(Environment env, Expression parm0)
		throws ExpressionException
		{
		if (!(parm0 instanceof StringExpression))
			throw new ExpressionError2(
				"Argument to urlHost[] must be a string.", parm0);

		try
			{
			URL url = new URL(((StringExpression) parm0).getText());
			// getHost returns an empty string when the URL has no host, as with a file URL that
			// has no authority, so the result can be "".
			return new calrira.expr.StringConstant(url.getHost());
			}
		catch (MalformedURLException e)
			{
			throw new ArgumentException("Malformed URL: " + e, this);
			}
		}


	private final IOFunctionSource outer;
	}
