/*
 * Implements shuffle on an OrderedList by copying it and shuffling the copy with
 * ArrayUtils.shuffle.
 */
package calrira.expr;

import calrira.function.ThisMethodFunction;

/**
 * Shuffle a duplicate of the array and return it.
 */

class ShuffleCopy extends ThisMethodFunction {
    private final OrderedListExpression.OrderedListFunctionTable table;

	ShuffleCopy(OrderedListExpression.OrderedListFunctionTable table, boolean memoize) throws StacklessException {
		super(memoize);
		this.table = table;
	}
    
	protected Expression shuffledCopy(Environment env, OrderedListExpression array) throws ExpressionException {
		// The copy is a plain ArrayExpression, not an OrderedListExpression, so its shuffled order
		// is allowed; the receiver keeps its sorted order.
		ArrayExpression shuffledArray = new ArrayExpression(array);
		ArrayUtils.shuffle(shuffledArray, env);
		return shuffledArray;		
	}	
		
	protected Expression doMethod(Environment env, Object object) throws ExpressionException {
		return shuffledCopy(env, (OrderedListExpression)object);
	}
}
