/*
 * Implements the second pushAll entry registered for OrderedList. It turns the call into an
 * InvalidMethodException, so values are never appended out of order.
 */
package calrira.expr;

import calrira.object.InvalidMethodException;
import calrira.function.SymbolFunctionAdapter;

/**
 * Rejects pushAll on an OrderedList.
 */

class PushAllIterableDisallowed extends SymbolFunctionAdapter {
    private final OrderedListExpression.OrderedListFunctionTable table;

	PushAllIterableDisallowed(OrderedListExpression.OrderedListFunctionTable table, boolean memoize) throws InvalidMethodException {
		super(memoize);
		this.table = table;
	}
   
	protected Expression rejectPushAllIterable(Environment env, OrderedListExpression array, Expression elt) throws ExpressionException {
		// Throws for any argument without reading it or touching the list; insertAll and
		// insertAllUnique remain the ways to add many values.
		throw new InvalidMethodException("OrderedList.push is disallowed in OrderedList to preserve correct ordering.",this);
	}	
		  
	protected Expression doMethod(Environment env, Expression object, Expression param1) throws ExpressionException {
		return rejectPushAllIterable(env, (OrderedListExpression)object, param1);		
	}
}
