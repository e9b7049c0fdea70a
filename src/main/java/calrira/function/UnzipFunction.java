/*
 * Splits its argument into rows by handing it, with the environment, to ArrayUtils.toRows, which
 * does all the work.
 */
package calrira.function;

import calrira.expr.ArrayUtils;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

class UnzipFunction extends ElementwiseFunction {

    final private BuiltinFunctions builtinFunctions;

    UnzipFunction(BuiltinFunctions builtinFunctions, boolean lazy)
            throws ExpressionException {
        super(lazy);
        this.builtinFunctions = builtinFunctions;
    }

    @Override
    protected Expression applyElement(Environment env, Expression expr)
            throws ExpressionException {
        // Any ExpressionException from ArrayUtils.toRows propagates to the caller unchanged.
        return ArrayUtils.toRows(expr, env);
    }

}
