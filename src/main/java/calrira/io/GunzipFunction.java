package calrira.io;

import calrira.expr.Environment;
import calrira.expr.ExpressionException;
import calrira.expr.ArgumentException;
import calrira.expr.Expression;
import calrira.expr.ExpressionException3;

/** A function to gunzip gzipped data and return the result as a Java
 * object. */
class GunzipFunction extends calrira.function.ElementwiseFunction
	{
	/**
	 * Decompresses gzip data and returns the result wrapped as a Java object, since it is not
	 * plain text.
	 */
	GunzipFunction(IOFunctionSource source, boolean lazy)
		throws IoExpressionException, ExpressionException3, ArgumentException
		{
		super(lazy);

		outer = source;
		}

	@Override
	protected Expression applyElement(Environment env, Expression parm0)
		throws ExpressionException
		{
		// Input type handling and errors are left to GzipStreams.
		return calrira.java.JavaObjectFactory.wrapObject(GzipStreams.openGunzip(parm0, env));
		}

	private final IOFunctionSource outer;
	}
