/*
 * Three-argument builtin returning ExpressionUtils.sliceLength of its arguments; it has the same
 * constructor and call path as the slice builtin and differs only in which helper receives the
 * arguments.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.InvalidChildException;
import calrira.expr.ExpressionUtils;

/**
 * Same shape as SliceFunction but calls ExpressionUtils.sliceLength; all argument
 * checks and errors come from there.
 */
class SliceLengthFunction extends AbstractThreeArgFunction {

    final private BuiltinFunctions builtinFunctions;

    SliceLengthFunction(BuiltinFunctions builtinFunctions, boolean lazy)
            throws InvalidChildException, ArgumentException {
        super(lazy);
        this.builtinFunctions = builtinFunctions;
    }

    @Override
    protected Expression doMethod(Environment env, Expression a, Expression b, Expression c)
            throws ExpressionException {
        // Arguments stay in the order a, b, c as received, so the helper sees them in the same
        // positions the caller wrote them.
        return ExpressionUtils.sliceLength(a, b, c, env);
    }

}
