/*
 * Two-argument builtin that delegates to ExpressionUtils.nth1 with both arguments and the
 * environment. It differs from NthFunction only in calling nth1 instead of nth.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionUtils;

    class Nth1Function extends BinaryFunction {
    
    Nth1Function( BuiltinFunctions parent, final boolean lazy) throws ExpressionException {
    super( lazy);
    this.builtinFunctions = parent;
    }

    protected Expression doMethod(final Environment ctx, final Expression arg0, final Expression arg1) throws ExpressionException {
        return ExpressionUtils.nth1( arg0, arg1, ctx);
    }
    
    private final BuiltinFunctions builtinFunctions;
}
