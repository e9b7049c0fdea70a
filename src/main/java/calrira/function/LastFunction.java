/*
 * Implements last[expr, num] by passing both arguments and the environment to
 * ExpressionUtils.takeLastN and returning its result unchanged.
 */
package calrira.function;

import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionUtils;

    class LastFunction extends BinaryFunction {
    
    LastFunction( BuiltinFunctions parent, final boolean lazy) throws ExpressionException {
    super( lazy);
    this.builtinFunctions = parent;
    }

    protected Expression doMethod(final Environment ctx, final Expression arg0, final Expression arg1) throws ExpressionException {
        // Any ConformalityError raised inside takeLastN is reported as a problem with the second
        // argument. The message includes that argument as rendered by ctx.format.
        try {
        return ExpressionUtils.takeLastN( arg0, arg1, ctx);
        } catch( ConformalityError ce) {
        throw new ArgumentException( "Second argument to last[expr, num] must be an integer.  Value was "+ctx.format( arg1), this);
        }
    }
    
    private final BuiltinFunctions builtinFunctions;
}
