/*
 * Implements a two-argument concatenation. It hands both arguments and the environment to
 * ArrayUtils.concatenate and returns its result unchanged.
 */
package calrira.function;

import calrira.expr.ArrayUtils;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

    class ConcatFunction extends BinaryFunction {
    
    ConcatFunction( BuiltinFunctions parent, final boolean lazy) throws ExpressionException {
    // lazy is passed to BinaryFunction unchanged.
    super( lazy);
    this.builtinFunctions = parent;
    }

    protected Expression doMethod(final Environment ctx, final Expression arg0, final Expression arg1) throws ExpressionException {
        return ArrayUtils.concatenate( arg0, arg1, ctx);
    }
    
    private final BuiltinFunctions builtinFunctions;
}
