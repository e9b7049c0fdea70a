/*
 * Counts the grapheme clusters in a string. applyElement rejects a non-string element with an
 * ArgumentException that quotes the argument as formatted by the environment. Otherwise it returns
 * the count from BreakEnumeration.countCharacters as a dimensionless integer.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringExpression;
import calrira.expr.DimensionlessUnitValue;
import calrira.text.BreakEnumeration;

/**

 * Returns the length (in grapheme clusters) of a Unicode string
 */

class GraphemeLengthOfString extends ElementwiseFunction {
	private final BuiltinFunctions builtinFunctions;

	GraphemeLengthOfString(BuiltinFunctions builtinFunctions,
			boolean calledAsPostfixOp) throws ArgumentException {
		super(calledAsPostfixOp);
		this.builtinFunctions = builtinFunctions;
	}

	@Override
	protected Expression applyElement(Environment env, Expression element) 
			throws ExpressionException {
		if (!(element instanceof StringExpression)) {
			throw new ArgumentException("Arguments to graphemeLength[str] must be " +
				"a string.  Argument was: " + env.format(element), this);
		}
		
  
		// The environment is passed to countCharacters along with the text, whereas graphemeList
		// passes only the text to BreakEnumeration.characters.
		return DimensionlessUnitValue.ofInt(
			BreakEnumeration.countCharacters(((StringExpression) element).
			getText(), env));
	}
}
