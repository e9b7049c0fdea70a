/*
 * Builtin whose applyElement passes its argument and the environment to ExpressionUtils.rest,
 * returning what that returns with no checks or conversion of its own.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionUtils;

    class RestFunction extends ElementwiseFunction {

    RestFunction( BuiltinFunctions parent, final boolean lazy) {
    super( lazy);
    this.builtinFunctions = parent;
    }

    protected Expression applyElement(final Environment ctx, final Expression arg) throws ExpressionException {
	return ExpressionUtils.rest( arg, ctx);
    }
    
    private final BuiltinFunctions builtinFunctions;
}
