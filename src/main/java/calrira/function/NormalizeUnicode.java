/*
 * Normalizes Unicode text using a method named by the second argument, which must be a string. A
 * string first argument is normalized directly with RegexUtil.normalize. An Enumerable first
 * argument is mapped item by item through a MappingExpression that applies a PatternFunction built
 * from the same method text, and ArrayUtils.toList gathers the mapped items into a list.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.ArrayUtils;
import calrira.expr.Enumerable;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.MappingExpression;
import calrira.expr.StringConstant;
import calrira.expr.StringExpression;
import calrira.text.PatternFunction;
import calrira.text.RegexUtil;

/**
 * Normalizes Unicode.
 */
class NormalizeUnicode extends BinaryFunction {
	private final BuiltinFunctions builtinFunctions;

	NormalizeUnicode(BuiltinFunctions builtinFunctions, boolean calledAsPostfixOp)
			throws ExpressionException {
		super(calledAsPostfixOp);
		this.builtinFunctions = builtinFunctions;
	}

	@Override
	protected Expression doMethod(Environment env, Expression a, Expression b) 
			throws ArgumentException, ExpressionException {
		if (b instanceof StringExpression) {

			String method = ((StringExpression) b).getText();

			if (a instanceof StringExpression) {
				return new StringConstant(
					RegexUtil.normalize( ((StringExpression) a).getText(), method));
			} else if (a instanceof Enumerable) {
				return ArrayUtils.toList(
					new MappingExpression(
						((Enumerable) a).getEnumeration(env),
						new PatternFunction(method)),
					env);
			}
		}

		// Reached when the method is not a string, or when the first argument is neither a string
		// nor an Enumerable.
		throw new ArgumentException("Invalid arguments to normalizeUnicode[string, " +
			"method].   The first argument should be a string or an enumerating " +
			"array of strings and the second argument should be a string.", this);
	}
}
