/*
 * Implements insertAll on an OrderedList: vals may be an IndexedExpressionList, any Enumerable, or
 * a single value, and each item goes to its sorted place.
 */
package calrira.expr;

import calrira.function.SymbolFunctionAdapter;

/**
 * Insert all elements into array.
 */

class InsertAllElements extends SymbolFunctionAdapter {
    private final OrderedListExpression.OrderedListFunctionTable table;

	InsertAllElements(OrderedListExpression.OrderedListFunctionTable table, boolean memoize) throws ExpressionException {
		super(memoize);
		this.table = table;
	}
	
	/**
	 * Passing true keeps items that compare equal to elements already present.
	 */
	protected Expression insertAllElements(Environment env, OrderedListExpression array, Expression vals) throws ExpressionException {
		((OrderedListExpression)array).insertAllOrdered(vals, env, true);
		// The receiver itself is returned after being changed in place.
		return array;
	}	
	protected Expression doMethod(Environment env, Expression object, Expression param1) throws ExpressionException {
		return insertAllElements(env, (OrderedListExpression)object, param1);
	}
}
