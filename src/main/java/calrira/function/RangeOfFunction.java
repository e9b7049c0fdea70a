/*
 * Implements rangeOf[x]: the argument given to applyElement must be an IndexedExpressionList, and
 * ArrayUtils.indexRange computes its result.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.ArrayUtils;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.IndexedExpressionList;

    class RangeOfFunction extends ElementwiseFunction {
    
    RangeOfFunction( BuiltinFunctions parent, final boolean lazy) throws ArgumentException {
    super( lazy);
    this.builtinFunctions = parent;
    }

    protected Expression applyElement(final Environment ctx, final Expression arg0) throws ExpressionException {        
	// Any other expression is rejected with an ArgumentException. Its message includes the
	// argument's type as reported by getTypeName.
	if( arg0 instanceof IndexedExpressionList) {
	return ArrayUtils.indexRange( (IndexedExpressionList)arg0, ctx);
	} else
	throw new ArgumentException("Argument to rangeOf[x] must be an array.  Argument was of type "+arg0.getTypeName(), arg0);
	}
	
	private final BuiltinFunctions builtinFunctions;
	}
