/*
 * Formats the first argument with whatever the second argument's text names. That text goes
 * straight to env.format, and the result comes back as a new string constant.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringConstant;
import calrira.expr.StringExpression;

/**

 * Implements format[expr, format], formatting an expression with the format
 * given as a string.
 */
class FormatWithPattern extends BinaryFunction {
	private final BuiltinFunctions builtinFunctions;

	FormatWithPattern(BuiltinFunctions builtinFunctions, boolean calledAsPostfixOp)
			throws ArgumentException {
		super(calledAsPostfixOp);
		this.builtinFunctions = builtinFunctions;
	}

	@Override
	protected Expression doMethod(Environment env, Expression a, Expression b) 
			throws ArgumentException {
		// The error reports b itself as the offending expression. The first argument is not
		// checked and may be any expression.
		if (!(b instanceof StringExpression))
			throw new ArgumentException("Second argument to format[expr, format] should be a string.",
				b);

		return new StringConstant(env.format(a, ((StringExpression) b).getText()));
	}
}
