/*
 * Two-argument makeArray[dims, b]. A dimension list and the second value go to
 * ArrayUtils.makeArrayFromList with null in its third slot. A non-list first argument or a helper
 * ArgumentException gives the usage message.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.ArrayUtils;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.IndexedExpressionList;

class MakeArraySizedFunction extends BinaryFunction {

    final private BuiltinFunctions builtinFunctions;

    MakeArraySizedFunction(BuiltinFunctions builtinFunctions, boolean lazy)
            throws ExpressionException {
        super(lazy);
        this.builtinFunctions = builtinFunctions;
    }

    @Override
    protected Expression doMethod(Environment env, Expression a, Expression b)
            throws ArgumentException, ExpressionException {
        if (a instanceof IndexedExpressionList) {
            try {
                // Only ArgumentException is replaced by the usage message here. Other
                // ExpressionExceptions from the helper propagate with their own text, unlike the
                // one-argument form, which catches both.
                return ArrayUtils.makeArrayFromList((IndexedExpressionList) a, b, null, env);
            } catch (ArgumentException ae) {
                // This will be handled below
            }
        }

        throw new ArgumentException("First argument to makeArray must be an array of integers " + "indicating the dimensions of the array, such as [2,3].  " + "Value was " + env.format(a), a);
    }
}
