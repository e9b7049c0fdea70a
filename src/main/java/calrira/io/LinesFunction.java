/*
 * Reads lines from a source by delegating to ReadHelper.openLines with a null encoding. Input
 * handling, the meaning of the null encoding, and all errors are decided there.
 */
package calrira.io;

import calrira.expr.Environment;
import calrira.expr.ExpressionException;
import calrira.expr.ArgumentException;
import calrira.expr.Expression;
import calrira.expr.ExpressionException3;

class LinesFunction extends calrira.function.ElementwiseFunction {

	LinesFunction(IOFunctionSource source, boolean lazy)
		throws IoExpressionException, ExpressionException3, ArgumentException {
		super(lazy);
		outer = source;
	}

	@Override
	protected Expression applyElement(Environment env,
									   Expression parm0)
		throws ExpressionException {
		return ReadHelper.openLines(parm0, null, env);
	}


	private final IOFunctionSource outer;
}
