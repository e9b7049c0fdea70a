package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.UndefinedValue;
import calrira.expr.UnitExpression;
import calrira.expr.DimensionlessUnitValue;

/**
 * Returns the scale of the unit of a unit expression.  For any other
 * expression it returns undefined.
 */
class ScaleOfNumber extends ElementwiseFunction {
	private final BuiltinFunctions builtinFunctions;

	ScaleOfNumber(BuiltinFunctions builtinFunctions, boolean calledAsPostfixOp) {
		super(calledAsPostfixOp);
		this.builtinFunctions = builtinFunctions;
	}

	@Override
	protected Expression applyElement(Environment env, Expression element) 
			throws ExpressionException {
		// Anything that is not a unit expression returns undefined rather than throwing.
		if (!(element instanceof UnitExpression))
			return UndefinedValue.INSTANCE;

		// The scale of the expression's unit is wrapped as a number.
		return DimensionlessUnitValue.valueOf(((UnitExpression) element).getUnit().getScale());
	}
}
