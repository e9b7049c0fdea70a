/*
 * Implements the OrderedList binarySearch method: doMethod casts the receiver to
 * OrderedListExpression, and binarySearchIndex searches it with the list's own comparator and key
 * expression.
 */
package calrira.expr;

import calrira.function.SymbolFunctionAdapter;

/**
 * Returns the binary search position of the element in the array.
 */

class BinarySearchElement extends SymbolFunctionAdapter {
    private final OrderedListExpression.OrderedListFunctionTable table;

	BinarySearchElement(OrderedListExpression.OrderedListFunctionTable table, boolean memoize) throws ExpressionException {
		super(memoize);
		this.table = table;
	}
	
	protected Expression binarySearchIndex(Environment env, OrderedListExpression array, Expression elt) throws ExpressionException {
		// The position is returned without checking for equality; insertOrdered uses the same
		// position as its insertion index, so it can equal the list size.
		int pos = ArrayUtils.binarySearch(array, elt,  array.comparator, env, array.keyExpr);
		return DimensionlessUnitValue.ofInt(pos);
	}	
	protected Expression doMethod(Environment env, Expression object, Expression param1) throws ExpressionException {
		return binarySearchIndex(env, (OrderedListExpression)object, param1);
	}
}
