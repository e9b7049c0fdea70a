/*
 * Builds an array from a dimension list such as [2,3] through ArrayUtils.makeArrayFromList,
 * passing null for both of its optional arguments. This is the one-argument makeArray; the sized
 * and initialised forms pass values in those slots. Any helper failure is replaced by one usage
 * message that includes the formatted argument.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.ArrayUtils;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.IndexedExpressionList;

class MakeArrayFunction extends ElementwiseFunction {

    final private BuiltinFunctions builtinFunctions;

    MakeArrayFunction(BuiltinFunctions builtinFunctions, boolean lazy)
            throws ArgumentException {
        super(lazy);
        this.builtinFunctions = builtinFunctions;
    }

    @Override
    protected Expression applyElement(Environment env, Expression expr)
            throws ArgumentException {
        if (expr instanceof IndexedExpressionList) {
            try {
                // Casting the nulls to Expression fixes their static type for overload resolution.
                // Both ArgumentException and every other ExpressionException from the helper are
                // swallowed, so its own message never reaches the caller.
                return ArrayUtils.makeArrayFromList((IndexedExpressionList) expr, (Expression) null, (Expression) null, env);
            } catch (ArgumentException ae) {
                // This will be handled below
            } catch (ExpressionException ee) {
                // This will be handled below
            }
        }

        throw new ArgumentException("First argument to makeArray must be an array of integers " + "indicating the dimensions of the array, such as [2,3].  " + "Value was " + env.format(expr), expr);
    }

}
