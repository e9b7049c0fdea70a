/*
 * Splits a string at its line-break positions using BreakEnumeration.lines and returns the
 * resulting expression. A non-string element is rejected with an ArgumentException that quotes the
 * argument as formatted by the environment and reports this function as the source.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringExpression;
import calrira.text.BreakEnumeration;

class LineBreakListOfString extends ElementwiseFunction {
	private final BuiltinFunctions builtinFunctions;

	LineBreakListOfString(BuiltinFunctions builtinFunctions, boolean calledAsPostfixOp)
			throws ArgumentException {
		super(calledAsPostfixOp);
		this.builtinFunctions = builtinFunctions;
	}

	@Override
	protected Expression applyElement(Environment env, Expression element) 
			throws ExpressionException {
		if (!(element instanceof StringExpression)) {
			throw new ArgumentException("Arguments to lineBreakList[str] must be " +
				"a string.  Argument was: " + env.format(element), this);
		}
		
  
		return BreakEnumeration.lines(((StringExpression) element).
			getText());
	}
}
