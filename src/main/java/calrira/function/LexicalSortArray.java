/*
 * Sorts an element by first converting it to a list. ArrayUtils.toList yields an
 * IndexedExpressionList, ArrayUtils.sort orders it using the environment, and that same list
 * object is returned.
 */
package calrira.function;

import calrira.expr.ArrayUtils;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.IndexedExpressionList;

/**
 * Converts the argument to an array, sorts it, and returns it.
 */
class LexicalSortArray extends ElementwiseFunction {
	private final BuiltinFunctions builtinFunctions;

	LexicalSortArray(BuiltinFunctions builtinFunctions, boolean calledAsPostfixOp)
			throws ExpressionException {
		super(calledAsPostfixOp);
		this.builtinFunctions = builtinFunctions;
	}

	@Override
	protected Expression applyElement(Environment env, Expression element) 
			throws ExpressionException {
		IndexedExpressionList temp = ArrayUtils.toList(element, env);
		ArrayUtils.sort(temp, env);
		// The result of sort is not used. The list that was handed to sort is what comes back, so
		// the order is whatever sort leaves in it.
		return temp;
	}
}
