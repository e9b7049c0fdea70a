package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/**
 * Passes true and the third argument to MapFunction.apply; it differs from
 * MapListFunction only by supplying c.
 */
class MapListWithExtraArgFunction extends AbstractThreeArgFunction {

    /**
     * Stored but not read in this class.
     */
    final private BuiltinFunctions builtinFunctions;

    MapListWithExtraArgFunction(BuiltinFunctions builtinFunctions, boolean lazy)
            throws ExpressionException {
        super(lazy);
        this.builtinFunctions = builtinFunctions;
    }

    @Override
    protected Expression doMethod(Environment env, Expression a, Expression b, Expression c)
            throws ExpressionException {
        // c is passed through as given; this class does no check on it.
        return MapFunction.apply(a, b, true, c, env);
    }

}
