/*
 * Produces an enumeration over the entries of a directory path, built from FileLister and
 * EnumerationValue. Only string arguments are accepted; any other value skips the return and
 * reaches the ArgumentException after the try. FileLister's security failure, signalled as
 * ExpressionException3, is replaced by one with a fixed message and no expression. An IOException
 * is reported together with the function name.
 */
package calrira.io;

import calrira.expr.Environment;
import calrira.expr.ExpressionException;
import calrira.expr.ArgumentException;
import calrira.expr.StringExpression;
import calrira.expr.Expression;
import calrira.expr.ExpressionException3;

import java.io.IOException;

/* package */
class FilesFunction extends calrira.function.ElementwiseFunction
	{
	FilesFunction(IOFunctionSource source, boolean lazy)
		throws ArgumentException, IoExpressionException, ExpressionException3
		{
		super(lazy);
		outer = source;
		}

	@Override
	protected Expression applyElement(Environment env, Expression parm0)
		throws ExpressionException
		{
		try
			{
			// Lists a directory without recursing (false), yielding each entry through
			// FileExpressionFactory instead of as a URL string.
			if (parm0 instanceof StringExpression)
			{
				return 
					new calrira.expr.EnumerationValue(
						new FileLister(
						((StringExpression) parm0).getText(), false, env),
				FileExpressionFactory.INSTANCE);
			}
			}
		catch (ExpressionException3 e)
			{
			// This is caused by a SecurityException
			throw new ExpressionException3(
				"SecurityException:  Not allowed to read filesystem.", null);
			}
		catch (IOException e)
			{
			throw new IoExpressionException("files: got Exception\n   " + e, this);
			}
		// Reached only for non-string arguments, because every string either returns or throws
		// inside the try.
		throw new ArgumentException(
			"Argument 1 to files must be a string indicating a path.", this);
		}

	
	private final IOFunctionSource outer;
	}
