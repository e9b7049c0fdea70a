package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionUtils;
import calrira.expr.DimensionlessUnitValue;

/**
 * Returns the unit exponent computed by ExpressionUtils as a number.
 */
class UnitExponentOf extends BinaryFunction {
	private final BuiltinFunctions builtinFunctions;

	UnitExponentOf(BuiltinFunctions builtinFunctions,
			boolean calledAsPostfixOp) throws ArgumentException {
		super(calledAsPostfixOp);
		this.builtinFunctions = builtinFunctions;
	}

	@Override
	protected Expression doMethod(Environment env, Expression a, Expression b) 
			throws ExpressionException {
		// The arguments are passed to getUnitExponent in the same order, and the result is wrapped
		// as a number by DimensionlessUnitValue.valueOf.
		return DimensionlessUnitValue.valueOf(ExpressionUtils.getUnitExponent(a, b, env));
	}
}
