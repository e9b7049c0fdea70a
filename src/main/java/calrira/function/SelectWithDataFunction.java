/*
 * Three-argument form of SelectFunction.select with the flag true and the third argument passed
 * through. It matches RemoveWithDataFunction except for that flag, and makes no checks of its own.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

    class SelectWithDataFunction extends AbstractThreeArgFunction {
    
    SelectWithDataFunction( BuiltinFunctions parent, final boolean lazy) throws ExpressionException {
    super( lazy);
    this.builtinFunctions = parent;
    }

    @Override
    protected Expression doMethod( final Environment ctx, final Expression arg0, final Expression arg1, final Expression arg2)
    throws ExpressionException {
    return SelectFunction.select( arg0, arg1, arg2, ctx, true);
    }

    private final BuiltinFunctions builtinFunctions;
    }
