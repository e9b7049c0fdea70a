/*
 * Implements shallowCopy on an OrderedList by building a new OrderedListExpression from the
 * receiver.
 */
package calrira.expr;

import calrira.function.ThisMethodFunction;

/**
 * shallow copy of array
 */

class ShallowCopy extends ThisMethodFunction {
    private final OrderedListExpression.OrderedListFunctionTable table;

	ShallowCopy(OrderedListExpression.OrderedListFunctionTable table, boolean memoize) {
		super(memoize);
		this.table = table;
	}
    
	protected Expression shallowCopy(Environment env, OrderedListExpression array) throws ExpressionException {
	    // The copy constructor carries over comparator and keyExpr, so the copy stays an
	    // OrderedList with the same ordering.
	    return new OrderedListExpression(array);       
	}	
		
	protected Expression doMethod(Environment env, Object object) throws ExpressionException {
		return shallowCopy(env, (OrderedListExpression)object);
	}
}
