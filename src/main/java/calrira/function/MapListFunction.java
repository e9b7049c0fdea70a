/*
 * Two-argument builtin whose doMethod delegates entirely to MapFunction.apply. It passes null in
 * the slot where the three-argument variant supplies its extra argument c.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/**
 * Identical to MapItemsFunction except that it passes true as the flag to MapFunction.apply.
 */
class MapListFunction extends BinaryFunction {

    final private BuiltinFunctions builtinFunctions;

    MapListFunction(BuiltinFunctions builtinFunctions, boolean lazy)
            throws ExpressionException {
        super(lazy);
        this.builtinFunctions = builtinFunctions;
    }

    @Override
    protected Expression doMethod(Environment env, Expression a, Expression b)
            throws ExpressionException {
        // The true flag is the only thing that separates this call from the one in
        // MapItemsFunction.
        return MapFunction.apply(a, b, true, null, env);
    }

}
