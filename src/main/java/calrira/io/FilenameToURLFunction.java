package calrira.io;

import calrira.expr.Environment;
import calrira.expr.ExpressionException;
import calrira.expr.ArgumentException;
import calrira.expr.StringConstant;
import calrira.expr.StringExpression;
import calrira.expr.Expression;

/** This function converts a filename as would be passed to such functions as
 *  "lines" and "read" (eg. something like "./foo.txt" into a URL. */
class FilenameToURLFunction extends calrira.function.ElementwiseFunction
	{
	
	FilenameToURLFunction(IOFunctionSource source, boolean lazy)
		throws ArgumentException
		{
		super(lazy);
		outer = source;
		}


	@Override
	protected Expression applyElement(Environment env, Expression parm0)
		throws ExpressionException
		{
		// Only strings are converted; the result is the file URL text, for example "./foo.txt"
		// becoming a file URL.
		if (parm0 instanceof StringExpression)
			{
			return new StringConstant(
				TextFieldProvider.toFileURL(
				((StringExpression) parm0).getText()));
			}
		else
			{
			throw new ArgumentException(
				"Argument 1 to filenameToURL must be a string indicating a path.",
				this);
			}
		}

	private final IOFunctionSource outer;
}
