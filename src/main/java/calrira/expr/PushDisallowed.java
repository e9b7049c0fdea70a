/*
 * Implements push on an OrderedList only to reject it, because appending at the end would ignore
 * the comparator's order.
 */
package calrira.expr;

import calrira.object.InvalidMethodException;
import calrira.function.SymbolFunctionAdapter;

/**
 * Rejects push on an OrderedList.
 */

class PushDisallowed extends SymbolFunctionAdapter {
    private final OrderedListExpression.OrderedListFunctionTable table;

	PushDisallowed(OrderedListExpression.OrderedListFunctionTable table, boolean memoize) throws InvalidMethodException {
		super(memoize);
		this.table = table;
	}
   
	protected Expression rejectPush(Environment env, OrderedListExpression array, Expression elt) throws ExpressionException {
		// Throws for any argument and leaves the list unchanged; insert or insertUnique adds a
		// single value at its sorted position.
		throw new InvalidMethodException("OrderedList.push is disallowed in OrderedList to preserve correct ordering.",this);
	}	
		  
	protected Expression doMethod(Environment env, Expression object, Expression param1) throws ExpressionException {
		return rejectPush(env, (OrderedListExpression)object, param1);		
	}
}
