package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.BooleanValues;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionSet;

/**
 * Returns whether the value is a set (ExpressionSet); it tests the value and never converts it, and it
 * raises no type error.
 */
class IsSetFunction extends ElementwiseFunction {

    final private BuiltinFunctions builtinFunctions;

    IsSetFunction(BuiltinFunctions builtinFunctions, boolean lazy) {
        super(lazy);
        this.builtinFunctions = builtinFunctions;
    }

    @Override
    protected Expression applyElement(Environment env, Expression expr)
            throws ArgumentException {
        // A plain instanceof test, so null or any non-set gives false, and subclasses of
        // ExpressionSet count as sets too.
        return BooleanValues.getInstance(expr instanceof ExpressionSet);
    }

}
