/*
 * Launches a browser on a URL: the string argument is passed to Browser.openURL with the
 * environment, and the void value is returned, so the function is called only for its side effect.
 * A non-string argument raises ExpressionError2 carrying that argument.
 */
package calrira.io;

import calrira.expr.Environment;
import calrira.expr.ExpressionException;
import calrira.expr.StringExpression;
import calrira.expr.ExpressionError2;
import calrira.expr.Expression;
import calrira.expr.ExpressionException3;

class BrowseFunction extends calrira.function.ElementwiseFunction {

	/**
	 * Construct a <CODE>browse</CODE> function that takes a string and
	 * tries to launch a browser with the URL.
	 */
	BrowseFunction(IOFunctionSource source, boolean lazy)
		throws ExpressionException3, ExpressionError2 {
		super(lazy);
		outer = source;
	}


	@Override
	protected Expression applyElement(Environment env, Expression parm0)
		throws ExpressionException {
		if (!(parm0 instanceof StringExpression))
			throw new ExpressionError2(
				"Argument to browse[] must be a string.", parm0);

		// Whatever the false flag controls is decided inside Browser.openURL.
		Browser.openURL(((StringExpression) parm0).getText(), env, false);

		return calrira.expr.VoidValue.VOID;
	}


	private final IOFunctionSource outer;
}
