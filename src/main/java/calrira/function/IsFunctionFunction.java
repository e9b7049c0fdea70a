/*
 * Element-wise predicate that turns ExpressionUtils.isFunction into a boolean value for each
 * argument; the builtinFunctions reference is stored at construction but never read in this class.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.BooleanValues;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionUtils;

class IsFunctionFunction extends ElementwiseFunction {

    final private BuiltinFunctions builtinFunctions;

    IsFunctionFunction(BuiltinFunctions builtinFunctions, boolean lazy) {
        super(lazy);
        this.builtinFunctions = builtinFunctions;
    }

    @Override
    protected Expression applyElement(Environment env, Expression expr)
            throws ArgumentException {
        // Every input yields true or false here, so a non-function argument is answered rather
        // than rejected.
        return BooleanValues.getInstance(ExpressionUtils.isFunction(expr));
    }

}
