/*
 * Returns an array of string constants, one per name enumerated by
 * ExpressionConstructors.getConstructorNames, in that order; with no names the array is empty.
 */
package calrira.function;

import calrira.pattern.ExpressionConstructors;
import calrira.expr.ArrayExpression;
import calrira.expr.Environment;
import calrira.expr.CompositeExpression;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringConstant;

import java.util.Enumeration;

/**

 * Returns an array of the names known to ExpressionConstructors.
 */
class ExpressionConstructorList extends NoArgFunction {
	private final BuiltinFunctions builtinFunctions;

	ExpressionConstructorList(BuiltinFunctions builtinFunctions, boolean calledAsPostfixOp) {
		super(calledAsPostfixOp);
		this.builtinFunctions = builtinFunctions;
	}

	@Override
	protected Expression computeValue(Environment env) throws ExpressionException {
		Enumeration e = ExpressionConstructors.getConstructorNames();

		CompositeExpression arr = new ArrayExpression(0);
		while (e.hasMoreElements()) {
			// Each name goes through StringConstant.intern, and the cast requires every enumerated
			// element to be a String.
			arr.addChild(StringConstant.intern((String) e.nextElement()));
		}

		return arr;
	}

}
