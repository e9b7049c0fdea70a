package calrira.io;

import calrira.expr.Environment;
import calrira.expr.ExpressionException;
import calrira.expr.ArgumentException;
import calrira.expr.Expression;
import calrira.expr.ExpressionException3;

/** A function to gzip a  file or array of bytes. */
class GzipFunction extends calrira.function.ElementwiseFunction
	{
	/**
	 * Compresses a file or byte array and returns the wrapped Java result.
	 */
	GzipFunction(IOFunctionSource source, boolean lazy)
		throws IoExpressionException, ExpressionException3, ArgumentException
		{
		super(lazy);

		outer = source;
		}

	@Override
	protected Expression applyElement(Environment env, Expression parm0)
		throws ExpressionException
		{
		// Accepted argument types and errors are decided by GzipStreams.
		return calrira.java.JavaObjectFactory.wrapObject(GzipStreams.openGzip(parm0, env));
		}

	private final IOFunctionSource outer;
	}
