/*
 * Reports an expression's dimensions as an array expression. applyElement passes each element and
 * the environment straight to ExpressionUtils.dimensionsToArray and adds no checks of its own, so
 * any ExpressionException raised there reaches the caller unchanged.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionUtils;

/**
 * Returns the dimensions of an expression as an array.
 */
class DimensionsOf extends ElementwiseFunction {
	private final BuiltinFunctions builtinFunctions;

	DimensionsOf(BuiltinFunctions builtinFunctions, boolean calledAsPostfixOp) {
		super(calledAsPostfixOp);
		this.builtinFunctions = builtinFunctions;
	}

	@Override
	protected Expression applyElement(Environment env, Expression element) 
			throws ExpressionException {
		return ExpressionUtils.dimensionsToArray(element, env);
	}
}
