package calrira.function;

import calrira.expr.ArrayUtils;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.UndefinedValue;

/**
 * Calls ArrayUtils.zip with true and undefined for both of the last two values, which
 * ZipWithDefaultsFunction lets the caller supply.
 */
class ZipFunction extends BinaryFunction {

    final private BuiltinFunctions builtinFunctions;

    ZipFunction(BuiltinFunctions builtinFunctions, boolean lazy)
            throws ExpressionException {
        super(lazy);
        this.builtinFunctions = builtinFunctions;
    }

    @Override
    protected Expression doMethod(Environment env, Expression a, Expression b)
            throws ExpressionException {
        // True is passed in both zip forms, so neither form lets a caller change that argument.
        return ArrayUtils.zip(a, b, true, UndefinedValue.INSTANCE, UndefinedValue.INSTANCE, env);
    }

}
