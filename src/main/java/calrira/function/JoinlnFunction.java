/*
 * Element-wise function that wraps the text built by ListJoiner.joinWithLineSeparator for each
 * argument in a new StringConstant.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringConstant;

/**
 * Converts its argument to a string using ListJoiner.joinWithLineSeparator.
 */
class JoinlnFunction extends ElementwiseFunction {
	/**
	 * Stored at construction, never read by this class.
	 */
	private final BuiltinFunctions builtinFunctions;

	JoinlnFunction(BuiltinFunctions builtinFunctions, boolean calledAsPostfixOp)
			throws ExpressionException {
		// The flag goes to ElementwiseFunction unchanged; nothing in this class reads it.
		super(calledAsPostfixOp);
		this.builtinFunctions = builtinFunctions;
	}

	@Override
	protected Expression applyElement(Environment env, Expression element)
			throws ExpressionException {
		return new StringConstant(ListJoiner.joinWithLineSeparator(element, env));
	}
}
