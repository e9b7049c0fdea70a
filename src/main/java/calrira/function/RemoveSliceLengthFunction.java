/*
 * Converts the first argument to an IndexedExpressionList with ArrayUtils.toList. It then passes
 * the list and the second and third arguments unchanged to ArrayUtils.removeLength, returning that
 * result.
 */
package calrira.function;

import calrira.expr.ArrayUtils;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.IndexedExpressionList;

class RemoveSliceLengthFunction extends AbstractThreeArgFunction {

    final private BuiltinFunctions builtinFunctions;

    RemoveSliceLengthFunction(BuiltinFunctions builtinFunctions, boolean lazy)
            throws ExpressionException {
        super(lazy);
        this.builtinFunctions = builtinFunctions;
    }

    @Override
    protected Expression doMethod(Environment env, Expression a, Expression b, Expression c)
            throws ExpressionException {
        IndexedExpressionList iexpr = ArrayUtils.toList(a, env);
        // RemoveSliceFunction calls removeSlice at this point; this class calls removeLength, and
        // the meaning of b and c is left to it.
        return ArrayUtils.removeLength(iexpr, b, c, env);
    }

}
