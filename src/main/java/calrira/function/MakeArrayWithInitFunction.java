/*
 * Requires the first argument to be an IndexedExpressionList describing the dimensions. Otherwise,
 * or when the helper throws ArgumentException, the caller gets a usage message showing the
 * formatted first argument.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.ArrayUtils;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.IndexedExpressionList;

/**
 * Three-argument makeArray[dims, b, c]; the second and third arguments go to ArrayUtils.makeArrayFromList
 * unchanged.
 */
class MakeArrayWithInitFunction extends AbstractThreeArgFunction {

    final private BuiltinFunctions builtinFunctions;

    MakeArrayWithInitFunction(BuiltinFunctions builtinFunctions, boolean lazy)
            throws ExpressionException {
        super(lazy);
        this.builtinFunctions = builtinFunctions;
    }

    @Override
    protected Expression doMethod(Environment env, Expression a, Expression b, Expression c)
            throws ArgumentException, ExpressionException {
        if (a instanceof IndexedExpressionList) {
            try {
                // ExpressionExceptions other than ArgumentException are not caught, so they leave
                // through the throws clause carrying the helper's own message.
                return ArrayUtils.makeArrayFromList((IndexedExpressionList) a, b, c, env);
            } catch (ArgumentException ae) {
                // This will be handled below
            }
        }

        throw new ArgumentException("First argument to makeArray must be an array of integers " + "indicating the dimensions of the array, such as [2,3].  " + "Value was " + env.format(a), a);
    }
}
