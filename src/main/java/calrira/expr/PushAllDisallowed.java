/*
 * Implements one of the two pushAll entries registered for OrderedList. It rejects the call,
 * because appending a batch at the end would bypass sorted insertion.
 */
package calrira.expr;

import calrira.object.InvalidMethodException;
import calrira.function.SymbolFunctionAdapter;

/**
 * Rejects pushAll on an OrderedList.
 */

class PushAllDisallowed extends SymbolFunctionAdapter {
    private final OrderedListExpression.OrderedListFunctionTable table;

	PushAllDisallowed(OrderedListExpression.OrderedListFunctionTable table, boolean memoize) throws InvalidMethodException {
		super(memoize);
		this.table = table;
	}
    
	protected Expression rejectPushAll(Environment env, OrderedListExpression array, Expression elt) throws ExpressionException {
		// Throws for any argument and leaves the list untouched; insertAll is the ordered way to
		// add several values.
		throw new InvalidMethodException("OrderedList.pushAll is disallowed in OrderedList to preserve correct ordering.",this);
	}	
		  
	protected Expression doMethod(Environment env, Expression object, Expression param1) throws ExpressionException {
	return rejectPushAll(env, (OrderedListExpression)object, param1);		}
}
