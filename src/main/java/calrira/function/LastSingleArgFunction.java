/*
 * Element-wise function that returns ExpressionUtils.lastPart of each argument, computed with the
 * caller's environment.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionUtils;

    class LastSingleArgFunction extends ElementwiseFunction {

    LastSingleArgFunction( BuiltinFunctions parent, final boolean lazy) throws ExpressionException {
    super( lazy);
    this.builtinFunctions = parent;
    }

    protected Expression applyElement(final Environment ctx, final Expression arg) throws ExpressionException {
	// Each element is passed to ExpressionUtils.lastPart on its own.
	return ExpressionUtils.lastPart( arg, ctx);
	}
	/**
	 * Assigned in the constructor above even though it is declared after it; Java allows field
	 * declarations anywhere in the class body.
	 */
	private final BuiltinFunctions builtinFunctions;
	}
