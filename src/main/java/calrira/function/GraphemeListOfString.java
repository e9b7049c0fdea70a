/*
 * Splits a string into grapheme clusters and returns whatever expression
 * BreakEnumeration.characters builds from its text. A non-string element is rejected with an
 * ArgumentException. Its message includes the argument as formatted by the environment, and this
 * function, not the argument, is reported as the failing expression.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringExpression;
import calrira.text.BreakEnumeration;

/**

 * Returns the grapheme clusters of a Unicode string
 */

class GraphemeListOfString extends ElementwiseFunction {
	private final BuiltinFunctions builtinFunctions;

	GraphemeListOfString(BuiltinFunctions builtinFunctions, boolean calledAsPostfixOp)
			throws ArgumentException {
		super(calledAsPostfixOp);
		this.builtinFunctions = builtinFunctions;
	}

	@Override
	protected Expression applyElement(Environment env, Expression element) 
			throws ExpressionException {
		if (!(element instanceof StringExpression)) {
			throw new ArgumentException("Arguments to graphemeList[str] must be " +
				"a string.  Argument was: " + env.format(element), this);
		}
		
  
		return BreakEnumeration.characters(((StringExpression) element).
			getText());
	}
}
