/*
 * Splits a string into sentences with BreakEnumeration.sentences and returns the resulting
 * expression. A non-string element raises an ArgumentException that shows the argument as
 * formatted by the environment and names this function as the failing expression.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringExpression;
import calrira.text.BreakEnumeration;

class SentenceListOfString extends ElementwiseFunction {
	private final BuiltinFunctions builtinFunctions;

	SentenceListOfString(BuiltinFunctions builtinFunctions, boolean calledAsPostfixOp)
			throws ArgumentException {
		super(calledAsPostfixOp);
		this.builtinFunctions = builtinFunctions;
	}

	@Override
	protected Expression applyElement(Environment env, Expression element) 
			throws ExpressionException {
		if (!(element instanceof StringExpression)) {
			throw new ArgumentException("Arguments to sentenceList[str] must be " +
				"a string.  Argument was: " + env.format(element), this);
		}
		
  
		return BreakEnumeration.sentences(((StringExpression) element).
			getText());
	}
}
