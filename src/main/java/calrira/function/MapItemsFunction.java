/*
 * Two-argument builtin that forwards both arguments and the environment to MapFunction.apply, with
 * false as the flag and null for the extra argument. MapListFunction differs from it only by
 * passing true.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

class MapItemsFunction extends BinaryFunction {

    final private BuiltinFunctions builtinFunctions;

    MapItemsFunction(BuiltinFunctions builtinFunctions, boolean lazy)
            throws ExpressionException {
        super(lazy);
        this.builtinFunctions = builtinFunctions;
    }

    @Override
    protected Expression doMethod(Environment env, Expression a, Expression b)
            throws ExpressionException {
        return MapFunction.apply(a, b, false, null, env);
    }

}
