/*
 * Reverses the word order of a string. After rejecting any non-string element, applyElement passes
 * the text to BreakEnumeration.reverseWords, which decides where words begin and end. The returned
 * text is always wrapped in a new StringConstant, even when it equals the input.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringConstant;
import calrira.expr.StringExpression;
import calrira.text.BreakEnumeration;

/**

 * Returns a string with the words of a string in reverse order
 */

class ReverseWordsOfString extends ElementwiseFunction {
	private final BuiltinFunctions builtinFunctions;

	ReverseWordsOfString(BuiltinFunctions builtinFunctions,
			boolean calledAsPostfixOp) throws ArgumentException {
		super(calledAsPostfixOp);
		this.builtinFunctions = builtinFunctions;
	}

	@Override
	protected Expression applyElement(Environment env, Expression element) 
			throws ExpressionException {
		if (!(element instanceof StringExpression)) {
			throw new ArgumentException("Arguments to reverseWords[str] must be " +
				"a string.  Argument was: " + env.format(element), this);
		}

		return new StringConstant(
			BreakEnumeration.reverseWords(
				((StringExpression) element).getText()));
	}
}
