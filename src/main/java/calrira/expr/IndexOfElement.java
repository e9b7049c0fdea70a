/*
 * Implements the OrderedList indexOf method by delegating to OrderedListExpression.indexOf, which
 * binary-searches with the list's comparator and key.
 */
package calrira.expr;

import calrira.function.SymbolFunctionAdapter;

/**
 * Get index of element of array
 */

class IndexOfElement extends SymbolFunctionAdapter {
    private final OrderedListExpression.OrderedListFunctionTable table;

	IndexOfElement(OrderedListExpression.OrderedListFunctionTable table, boolean memoize) throws ExpressionException {
		super(memoize);
		this.table = table;
	}
	protected Expression indexOfElement(Environment env, OrderedListExpression array, Expression elt) throws ExpressionException {
		int pos = ((OrderedListExpression)array).indexOf(elt, env);
		// indexOf gives -1 when the search position is past the end or holds an element that does
		// not compare equal; that case becomes UndefinedValue instead of a number.
		if (pos < 0)
			return UndefinedValue.INSTANCE;
		else
			return DimensionlessUnitValue.ofInt(pos);
	}	
	protected Expression doMethod(Environment env, Expression object, Expression param1) throws ExpressionException {
		return indexOfElement(env, (OrderedListExpression)object, param1);
	}
}
