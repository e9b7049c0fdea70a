/*
 * Removes a slice from an array. The first argument is converted to an IndexedExpressionList with
 * ArrayUtils.toList, and the list and the second and third arguments go unchanged to
 * ArrayUtils.removeSlice, whose result is returned.
 */
package calrira.function;

import calrira.expr.ArrayUtils;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.IndexedExpressionList;

class RemoveSliceFunction extends AbstractThreeArgFunction {

    final private BuiltinFunctions builtinFunctions;

    RemoveSliceFunction(BuiltinFunctions builtinFunctions, boolean lazy)
            throws ExpressionException {
        super(lazy);
        this.builtinFunctions = builtinFunctions;
    }

    @Override
    protected Expression doMethod(Environment env, Expression a, Expression b, Expression c)
            throws ExpressionException {
        IndexedExpressionList iexpr = ArrayUtils.toList(a, env);
        // No bounds are checked here; how b and c mark the slice is decided inside removeSlice.
        return ArrayUtils.removeSlice(iexpr, b, c, env);
    }

}
