/*
 * Implements insertAllUnique on an OrderedList, inserting each item of an IndexedExpressionList,
 * an Enumerable, or a single value at its sorted place.
 */
package calrira.expr;

import calrira.function.SymbolFunctionAdapter;

/**
 * insert unique elements into array.
 */

class InsertAllUniqueElements extends SymbolFunctionAdapter {
    private final OrderedListExpression.OrderedListFunctionTable table;

	InsertAllUniqueElements(OrderedListExpression.OrderedListFunctionTable table, boolean memoize) throws ExpressionException {
		super(memoize);
		this.table = table;
	}
	
	/**
	 * false makes insertOrdered skip any item that compares equal to the element at its search
	 * position.
	 */
	protected Expression insertAllUniqueElements(Environment env, OrderedListExpression array, Expression vals) throws ExpressionException {
		((OrderedListExpression)array).insertAllOrdered(vals, env, false);
		// The same list is returned, changed in place.
		return array;
	}	
	protected Expression doMethod(Environment env, Expression object, Expression param1) throws ExpressionException {
		return insertAllUniqueElements(env, (OrderedListExpression)object, param1);
	}
}
