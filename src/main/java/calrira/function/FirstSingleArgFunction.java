/*
 * Applies ExpressionUtils.getFirst to each element it receives, passing the calling environment
 * along, and returns that result unchanged.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionUtils;

    class FirstSingleArgFunction extends ElementwiseFunction {
    
    FirstSingleArgFunction( BuiltinFunctions parent, final boolean lazy) throws ExpressionException {
    super( lazy);
    this.builtinFunctions = parent;
    }

    protected Expression applyElement(final Environment ctx, final Expression arg) throws ExpressionException {
	return ExpressionUtils.getFirst( arg, ctx);
	}
	
	/**
	 * Set once by the constructor from the parent argument.
	 */
	private final BuiltinFunctions builtinFunctions;
	}
