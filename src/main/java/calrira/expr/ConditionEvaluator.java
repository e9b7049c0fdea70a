/*
 * Decides the truth of a condition value. BooleanValued answers for itself, while symbols,
 * undefined and void are false. Indexed lists are always true, and strings are true when
 * non-empty. Any other type raises an error that shows the formatted value.
 */
package calrira.expr;

public class ConditionEvaluator {
	public static boolean isTrue(Environment env, Expression conditionVal)
			throws ExpressionException {
		if (conditionVal instanceof BooleanValued) {
			return ((BooleanValued) conditionVal).isTrue();
		}

		if (conditionVal instanceof SymbolExpression)
			return false;

		if (conditionVal == UndefinedValue.INSTANCE)
			return false;

		if (conditionVal == VoidValue.VOID)
			return false;

		if (conditionVal instanceof IndexedExpressionList)
			return true;

		if (conditionVal instanceof StringExpression) {
			return ((StringExpression) conditionVal).getText().length() > 0;
		}
		throw new ExpressionError2("Unsupported condition in conditional, "
				+ "condition is " + env.format(conditionVal), conditionVal);
	}

}
