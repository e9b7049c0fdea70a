/*
 * Renders an expression as text with the Unicode input expression formatter. applyElement takes
 * the name registered in UnicodeInputExpressionFormatter.INSTANCE's FormatterInfo and lets
 * env.format resolve and apply it by that name. It returns the result as a new StringConstant.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringConstant;
import calrira.format.UnicodeInputExpressionFormatter;

/**
 * Formats an expression with the Unicode input expression formatter.
 */

class FormatAsUnicodeInput extends ElementwiseFunction {
	private final BuiltinFunctions builtinFunctions;

	FormatAsUnicodeInput(BuiltinFunctions builtinFunctions, boolean calledAsPostfixOp) {
		super(calledAsPostfixOp);
		this.builtinFunctions = builtinFunctions;
	}

	@Override
	protected Expression applyElement(Environment env, Expression element) 
			throws ArgumentException {
		return new StringConstant(
			env.format(element, 
				UnicodeInputExpressionFormatter.INSTANCE.getFormatterInfo().getName()));
	}
}
