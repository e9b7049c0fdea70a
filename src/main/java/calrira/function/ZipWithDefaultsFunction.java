package calrira.function;

import calrira.expr.ArrayUtils;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/**
 * Four-argument form of ZipFunction; c and d go to ArrayUtils.zip in place of the
 * undefined defaults.
 */
class ZipWithDefaultsFunction extends AbstractFourArgFunction {

    final private BuiltinFunctions builtinFunctions;

    ZipWithDefaultsFunction(BuiltinFunctions builtinFunctions, boolean lazy)
            throws ExpressionException {
        super(lazy);
        this.builtinFunctions = builtinFunctions;
    }

    @Override
    protected Expression doMethod(Environment env, Expression a, Expression b,
                                  Expression c, Expression d) throws ExpressionException {
        // c and d are passed exactly as given, with no type check here and no fallback to
        // undefined.
        return ArrayUtils.zip(a, b, true, c, d, env);
    }

}
