/*
 * Builds a table of the environment's expression formatters. It walks the manager's name
 * enumeration once and asks the manager for each name's FormatterInfo to read its description.
 */
package calrira.function;

import calrira.expr.ArrayExpression;
import calrira.expr.Environment;
import calrira.expr.CompositeExpression;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringConstant;

import java.util.Enumeration;

/**

 * Returns an array of [name, description] pairs, one for each expression
 * formatter known to the environment.
 */
class ExpressionFormatterList extends NoArgFunction {
	private final BuiltinFunctions builtinFunctions;

	ExpressionFormatterList(BuiltinFunctions builtinFunctions, boolean calledAsPostfixOp) {
		super(calledAsPostfixOp);
		this.builtinFunctions = builtinFunctions;
	}

	@Override
	protected Expression computeValue(Environment env) throws ExpressionException {
		Enumeration e = env.getExpressionFormatterManager().getFormatterNames();

		// Each formatter name adds one [name, description] pair, so when there are no formatters
		// the returned list has no children.
		CompositeExpression list = new ArrayExpression(2);

		while (e.hasMoreElements()) {
			CompositeExpression pair = new ArrayExpression(2);
			String name = (String) e.nextElement();
			// Names go through StringConstant.intern, while descriptions get a fresh
			// StringConstant on every call.
			pair.addChild(StringConstant.intern(name));
			String comment = env.getExpressionFormatterManager().getFormatterInfo(name).getDescription();
			pair.addChild(new StringConstant(comment));
			list.addChild(pair);
		}

		return list;
	}

}
