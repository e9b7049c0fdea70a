/*
 * Renders an expression as text with the input expression formatter. applyElement reads that
 * formatter's registered name from its singleton's FormatterInfo and hands the name to env.format,
 * so the environment picks the formatter by name. The resulting text is wrapped in a new
 * StringConstant.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringConstant;
import calrira.format.InputExpressionFormatter;

/**
 * Formats an expression with the input expression formatter.
 */

class FormatAsInput extends ElementwiseFunction {
	private final BuiltinFunctions builtinFunctions;

	FormatAsInput(BuiltinFunctions builtinFunctions, boolean calledAsPostfixOp) {
		super(calledAsPostfixOp);
		this.builtinFunctions = builtinFunctions;
	}

	@Override
	protected Expression applyElement(Environment env, Expression element) 
			throws ArgumentException {
		return new StringConstant(
			env.format(element, 
				InputExpressionFormatter.INSTANCE.getFormatterInfo().getName()));
	}
}
