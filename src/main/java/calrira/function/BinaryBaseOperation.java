package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/**
 * Two-argument form of SelectFunction.select, without the flag.
 */
class BinaryBaseOperation extends BinaryFunction {
	private final BuiltinFunctions builtinFunctions;

	BinaryBaseOperation(BuiltinFunctions builtinFunctions, boolean calledAsPostfixOp)
			throws ExpressionException {
		super(calledAsPostfixOp);
		this.builtinFunctions = builtinFunctions;
	}

	@Override
	protected Expression doMethod(Environment env, Expression a, Expression b) 
			throws ExpressionException {
		// The third argument is null and the flag is false. TernaryBaseOperation supplies the
		// third argument, and BinaryBaseOperationWithFlag passes true.
		return SelectFunction.select(a, b, null, env, false);
	}
}
