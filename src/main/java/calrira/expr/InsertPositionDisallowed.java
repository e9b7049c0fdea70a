/*
 * Implements the two-argument insert[pos, value] on an OrderedList only to reject it. It is
 * registered under insert beside InsertElement, which takes a single argument.
 */
package calrira.expr;

import calrira.object.InvalidMethodException;
import calrira.function.AbstractTwoArgMethodFunction;

/**
 * Rejects insert[pos, value] on an OrderedList.
 */

class InsertPositionDisallowed extends AbstractTwoArgMethodFunction {
	private final OrderedListExpression.OrderedListFunctionTable table;
	
	InsertPositionDisallowed(OrderedListExpression.OrderedListFunctionTable table, boolean memoize) throws InvalidMethodException {
		super(memoize);
		this.table = table;
	}
	protected Expression rejectInsert(Environment env, OrderedListExpression array, Expression key, Expression elt) throws ExpressionException {
		// Always throws, whatever pos and value are, because placing a value at a chosen index
		// could break the order kept by insertOrdered.
		throw new InvalidMethodException("OrderedList.insert[pos, value] is disallowed in OrderedList to preserve correct ordering.",this);
	}	
	protected Expression doMethod(Environment env, Expression object, Expression param1, Expression param2) throws ExpressionException {
		return rejectInsert(env, (OrderedListExpression)object, param1, param2);
	}
}
