/*
 * Implements insertUnique on an OrderedList, placing the element by binary search unless an equal
 * one is found.
 */
package calrira.expr;

import calrira.function.SymbolFunctionAdapter;

/**
 * insert unique element into array
 */

class InsertUniqueElement extends SymbolFunctionAdapter {
    private final OrderedListExpression.OrderedListFunctionTable table;

	InsertUniqueElement(OrderedListExpression.OrderedListFunctionTable table, boolean memoize) throws ExpressionException {
		super(memoize);
		this.table = table;
	}
	
	protected Expression insertUniqueElement(Environment env, OrderedListExpression array, Expression elt) throws ExpressionException {
		// With false, a value that compares equal to the element at its search position is not
		// added, yet that index is still returned, so the result does not tell whether an insert
		// happened.
		int pos = ((OrderedListExpression)array).insertOrdered(elt, env, false);
		return DimensionlessUnitValue.ofInt(pos);
	}	
	protected Expression doMethod(Environment env, Expression object, Expression param1) throws ExpressionException {
			return insertUniqueElement(env, (OrderedListExpression)object, param1);
	}
}
