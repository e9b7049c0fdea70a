/*
 * Implements the OrderedList contains method by casting the receiver and delegating to
 * OrderedListExpression.contains, then wrapping the boolean with BooleanValues.
 */
package calrira.expr;

import calrira.function.SymbolFunctionAdapter;

/**
 * Returns whether the list contains the given element.
 */

class ContainsElement extends SymbolFunctionAdapter {
    private final OrderedListExpression.OrderedListFunctionTable table;

	ContainsElement(OrderedListExpression.OrderedListFunctionTable table, boolean memoize) throws ExpressionException {
		super(memoize);
		this.table = table;
	}
	protected Expression containsElement(Environment env, OrderedListExpression array, Expression key) throws ExpressionException {
		// True only when the element at the binary search position compares equal to key; a
		// position past the end gives false.
		return BooleanValues.of(((OrderedListExpression)array).contains(key, env));
	}	
	protected Expression doMethod(Environment env, Expression object, Expression param1) throws ExpressionException {
		return containsElement(env, (OrderedListExpression)object, param1);
	}
}
