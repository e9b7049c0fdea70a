/*
 * Element-wise function that wraps the text built by ListJoiner.joinWithoutSeparator for each
 * argument in a new StringConstant.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringConstant;

/**
 * Converts its argument to a string using ListJoiner.joinWithoutSeparator.
 */
class JoinstrFunction extends ElementwiseFunction {
	/**
	 * Stored at construction, never read by this class.
	 */
	private final BuiltinFunctions builtinFunctions;

	JoinstrFunction(BuiltinFunctions builtinFunctions, boolean calledAsPostfixOp)
			throws ExpressionException {
		super(calledAsPostfixOp);
		this.builtinFunctions = builtinFunctions;
	}

	@Override
	protected Expression applyElement(Environment env, Expression element) 
			throws ExpressionException {
		// Any ExpressionException from the joiner propagates without being rewrapped.
		return new StringConstant(
			ListJoiner.joinWithoutSeparator(element, env));
	}
}
