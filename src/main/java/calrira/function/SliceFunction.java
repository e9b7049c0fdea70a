/*
 * Builtin slice over three arguments: each call hands them, in order and unchanged, with the
 * environment to ExpressionUtils.sliceRange and returns that helper's result as is.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.InvalidChildException;
import calrira.expr.ExpressionUtils;

class SliceFunction extends AbstractThreeArgFunction {

    final private BuiltinFunctions builtinFunctions;

    SliceFunction(BuiltinFunctions builtinFunctions, boolean lazy)
            throws InvalidChildException, ArgumentException {
        // The lazy flag goes to the three-argument base class unchanged; this class does not read
        // it.
        super(lazy);
        this.builtinFunctions = builtinFunctions;
    }

    @Override
    protected Expression doMethod(Environment env, Expression a, Expression b, Expression c)
            throws ExpressionException {
        return ExpressionUtils.sliceRange(a, b, c, env);
    }

}
