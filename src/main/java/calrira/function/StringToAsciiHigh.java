/*
 * Escapes non-ASCII characters by code point with TextUtils.escapeNonAsciiCodePoints. Non-string
 * elements raise an ArgumentException that names the element itself.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringConstant;
import calrira.expr.StringExpression;
import calrira.text.TextUtils;

/**
 * Implements toASCIIHigh[str], which escapes the non-ASCII characters of a
 * string by code point using TextUtils.
 */
class StringToAsciiHigh extends ElementwiseFunction {
	private final BuiltinFunctions builtinFunctions;

	StringToAsciiHigh(BuiltinFunctions builtinFunctions, boolean calledAsPostfixOp)
			throws ArgumentException {
		super(calledAsPostfixOp);
		this.builtinFunctions = builtinFunctions;
	}

	@Override
	protected Expression applyElement(Environment env, Expression element) 
			throws calrira.expr.ArgumentException {
		if (!(element instanceof StringExpression))
			throw new ArgumentException("Argument to toASCIIHigh should be a string.",
				element);

		String s = ((StringExpression) element).getText();
		String result = TextUtils.escapeNonAsciiCodePoints(s);
		// The reference comparison only detects escapeNonAsciiCodePoints handing back the very
		// same String object. An equal but distinct string still produces a new StringConstant.
		if (s == result)  // unchanged, so reuse the original expression
			return element;
		else
			return new StringConstant(result);
	}


}
