/*
 * Builds a new GrayCodeEnumeration from the single argument value it receives, passing that value
 * through unchanged and never consulting the environment.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

    class GrayCodeSingleArgFunction extends ElementwiseFunction {

    GrayCodeSingleArgFunction( BuiltinFunctions parent, final boolean lazy) {
    super( lazy);
    this.builtinFunctions = parent;
    }

    protected Expression applyElement(final Environment ctx, final Expression arg) throws ExpressionException {
	return new GrayCodeEnumeration( arg);
	}
    private final BuiltinFunctions builtinFunctions;
}
