package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/**
 * Two-argument form of SelectFunction.select, with the flag set.
 */
class SelectTwoArgFunction extends BinaryFunction {
	private final BuiltinFunctions builtinFunctions;

	/**
	 * calledAsPostfixOp goes to BinaryFunction and is separate from the true flag given to select.
	 */
	SelectTwoArgFunction(BuiltinFunctions builtinFunctions,
			boolean calledAsPostfixOp) throws ExpressionException {
		super(calledAsPostfixOp);
		this.builtinFunctions = builtinFunctions;
	}

	@Override
	protected Expression doMethod(Environment env, Expression a, Expression b) 
			throws ExpressionException {
		// The third argument is null and the flag is true. This flag is the only difference from
		// RemoveFunction.
		return SelectFunction.select(a, b, null, env, true);
	}
}
