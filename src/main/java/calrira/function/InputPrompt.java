/*
 * Prompts through the environment, using the formatted first argument as the prompt text. An
 * IndexedExpressionList second argument becomes one FieldSpec per child and yields an array of
 * answers. Any other second argument is formatted to a string and yields a single answer. A null
 * from env.input becomes the undefined value.
 */
package calrira.function;

import calrira.expr.ArrayExpression;
import calrira.expr.CompositeExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.InvalidChildException;
import calrira.expr.IndexedExpressionList;
import calrira.expr.StringConstant;
import calrira.expr.UndefinedValue;
import calrira.io.FieldSpec;

/**
 * Asks the user for input.  If the second argument is an array, one field
 * is requested for each of its elements.
 */
class InputPrompt extends BinaryFunction {
	private final BuiltinFunctions builtinFunctions;

	InputPrompt(BuiltinFunctions builtinFunctions, boolean calledAsPostfixOp) {
		super(calledAsPostfixOp);
		this.builtinFunctions= builtinFunctions;
	}

	@Override
	protected Expression doMethod(Environment env, Expression a, Expression b) {
		if (b instanceof IndexedExpressionList) {
			int len = ((IndexedExpressionList) b).getChildCount();
			// An empty field list returns an empty array at once, without calling env.input.
			if (len == 0)
				return new ArrayExpression(0);
			FieldSpec[] fields = new FieldSpec[len];
			try {
				for (int i = 0; i < len; i++) {
					fields[i] = new FieldSpec(b.getChild(i), env);
				}
			} catch (InvalidChildException e) {
				// Ignored; the fields built so far are used.
			}

			String[] inputs = env.input(env.format(a), fields);

			if (inputs == null)
				return UndefinedValue.INSTANCE;
			// The result length follows the returned array, not the field count, and each null
			// entry becomes the undefined value. For example, inputs {"a", null} give ["a",
			// undefined].
			len = inputs.length;
			CompositeExpression result = new ArrayExpression(len);

			for (int i = 0; i < len; i++) {
				String input = inputs[i];
				if (input != null) {
					result.addChild(new StringConstant(input));
				} else {
					result.addChild(UndefinedValue.INSTANCE);
				}
			}
			return result;
		} else {
			String input = env.input(env.format(a), env.format(b));
			if (input != null) {
				return new StringConstant(input);
			} else {
				return UndefinedValue.INSTANCE;
			}
		}
	}
}
