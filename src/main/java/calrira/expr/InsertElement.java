/*
 * Implements the one-argument insert on an OrderedList, placing the element by binary search so
 * the list stays sorted.
 */
package calrira.expr;

import calrira.function.SymbolFunctionAdapter;

/**
 * insert element into array
 */

class InsertElement extends SymbolFunctionAdapter {
    private final OrderedListExpression.OrderedListFunctionTable table;

	InsertElement(OrderedListExpression.OrderedListFunctionTable table, boolean memoize) throws ExpressionException {
		super(memoize);
		this.table = table;
	}
	
	protected Expression insertElement(Environment env, OrderedListExpression array, Expression elt) throws ExpressionException {
		// true allows duplicates, so the element is always added; for example, inserting 5 into
		// [1, 4, 9] puts it at index 2 and returns 2.
		int pos = ((OrderedListExpression)array).insertOrdered(elt, env, true);
	  	return DimensionlessUnitValue.ofInt(pos);
	  }
	
	protected Expression doMethod(Environment env, Expression object, Expression param1) throws ExpressionException {
		return insertElement(env, (OrderedListExpression)object, param1);
	}
}
