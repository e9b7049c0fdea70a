/*
 * Three-argument form of SelectFunction.select with the flag false, passing c through as select's
 * third argument. SelectWithDataFunction makes the same call with the flag true.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

class RemoveWithDataFunction extends AbstractThreeArgFunction {
	private final BuiltinFunctions builtinFunctions;

	RemoveWithDataFunction(BuiltinFunctions builtinFunctions, boolean calledAsPostfixOp)
			throws ExpressionException {
		super(calledAsPostfixOp);
		this.builtinFunctions = builtinFunctions;
	}

	@Override
	protected Expression doMethod(Environment env, Expression a, Expression b, Expression c) 
			throws ExpressionException {
		// Differs from RemoveFunction only in passing c instead of null.
		return SelectFunction.select(a, b, c, env, false);
	}
}
