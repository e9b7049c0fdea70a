/*
 * Implements pushFirst on an OrderedList only to reject it, because adding at the front would put
 * elements out of the comparator's order.
 */
package calrira.expr;

import calrira.object.InvalidMethodException;
import calrira.function.SymbolFunctionAdapter;

/**
 * Rejects pushFirst on an OrderedList.
 */

class PushFirstDisallowed extends SymbolFunctionAdapter {
    private final OrderedListExpression.OrderedListFunctionTable table;

	PushFirstDisallowed(OrderedListExpression.OrderedListFunctionTable table, boolean memoize) throws InvalidMethodException {
		super(memoize);
		this.table = table;
	}
	protected Expression rejectPushFirst(Environment env, OrderedListExpression array, Expression elt) throws ExpressionException {
		// Throws for any argument and leaves the list as it was; insert adds a single value at its
		// sorted place instead.
		throw new InvalidMethodException("OrderedList.pushFirst is disallowed in OrderedList to preserve correct ordering.",this);
	}	
		  
	protected Expression doMethod(Environment env, Expression object, Expression param1) throws ExpressionException {
			return rejectPushFirst(env, (OrderedListExpression)object, param1);
	}
}
