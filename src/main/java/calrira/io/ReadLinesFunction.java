/*
 * Reads lines from a source by passing the argument and a null encoding to
 * ReadHelper.openLinesAsExpression, which does all the reading and error handling. It differs from
 * lines only in which ReadHelper entry point it calls.
 */
package calrira.io;

import calrira.expr.Environment;
import calrira.expr.ExpressionException;
import calrira.expr.Expression;

class ReadLinesFunction extends calrira.function.ElementwiseFunction {

	ReadLinesFunction(IOFunctionSource source, boolean lazy) throws ExpressionException {
		super(lazy);
		outer = source;
	}

	@Override
	protected Expression applyElement(Environment env,
									   Expression parm0)
		throws ExpressionException {
		return ReadHelper.openLinesAsExpression(parm0, null, env);
	}


	private final IOFunctionSource outer;
}
