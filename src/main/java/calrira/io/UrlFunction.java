/*
 * Resolves the second string against the first as a base URL using java.net.URL, and returns the
 * resolved form as a string. Both arguments must be strings, otherwise ExpressionError2 is raised.
 * A malformed base, or a second part that cannot be resolved against it, raises ArgumentException
 * with the exception text.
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

class UrlFunction extends calrira.function.BinaryFunction
	{
	UrlFunction(IOFunctionSource source, boolean lazy)
		throws ArgumentException, ExpressionError2
		{
		super(lazy);
		outer = source;
		}

	@Override
	protected Expression doMethod(Environment env, Expression parm0,
								  Expression parm1)
		throws ExpressionException
		{
		if ( (!(parm1 instanceof StringExpression)) ||
			(!(parm0 instanceof StringExpression)) )
			throw new ExpressionError2(
				"Arguments to url[base,expr] must be strings.",
				this);

		// Resolve the second argument relative to the base URL.
		String baseURL = ((StringExpression) parm0).getText();
		try
			{
			URL base = new URL(baseURL);
			// Relative resolution follows java.net.URL. For example, a base path of /a/b.html with
			// c.html gives /a/c.html, and with ../c.html gives /c.html. A second part with its own
			// scheme replaces the base.
			URL resultURL = new URL(base,
				((StringExpression) parm1).getText());
			return new calrira.expr.StringConstant(resultURL.toString());
			}
		catch (MalformedURLException e)
			{
			throw new ArgumentException("Malformed URL: " + e, this);
			}
		}


	private final IOFunctionSource outer;
	}
