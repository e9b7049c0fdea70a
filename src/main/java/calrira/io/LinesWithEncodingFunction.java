/*
 * Two-argument form of lines: it passes the source and the encoding expression unchanged to
 * ReadHelper.openLines. Unlike the base64 functions, nothing here checks that the encoding is a
 * string, so that validation is left to ReadHelper.
 */
package calrira.io;

import calrira.expr.Environment;
import calrira.expr.ExpressionException;
import calrira.expr.ArgumentException;
import calrira.expr.Expression;
import calrira.expr.ExpressionException3;

class LinesWithEncodingFunction extends calrira.function.BinaryFunction {

	LinesWithEncodingFunction(IOFunctionSource source, boolean lazy)
		throws IoExpressionException, ExpressionException3, ArgumentException {
		super(lazy);
		outer = source;
	}


	@Override
	protected Expression doMethod(Environment env, Expression parm0,
								  Expression encoding)
		throws ExpressionException {
		return ReadHelper.openLines(parm0, encoding, env);
	}


	private final IOFunctionSource outer;
}
