package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionUtils;
import calrira.expr.DimensionlessUnitValue;

/**
 * Compares two expressions and returns the result of the comparison as a
 * number.
 */
class CompareExpressions extends BinaryFunction {
	private final BuiltinFunctions builtinFunctions;

	CompareExpressions(BuiltinFunctions builtinFunctions, boolean calledAsPostfixOp)
			throws ArgumentException {
		super(calledAsPostfixOp);
		this.builtinFunctions = builtinFunctions;
	}

	@Override
	protected Expression doMethod(Environment env, Expression a, Expression b) throws ExpressionException {
		// The int result of ExpressionUtils.compare is returned unchanged, as a number built by
		// DimensionlessUnitValue.ofInt.
		return DimensionlessUnitValue.ofInt(ExpressionUtils.compare(a, b, env));
	}
}
