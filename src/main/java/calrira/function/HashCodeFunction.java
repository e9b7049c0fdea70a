/*
 * Maps each element that implements HashingExpression to its Java hashCode as a dimensionless
 * integer. Any other value becomes the undefined value instead of an error.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.HashingExpression;
import calrira.expr.UndefinedValue;
import calrira.expr.DimensionlessUnitValue;

class HashCodeFunction extends ElementwiseFunction {

    final private BuiltinFunctions builtinFunctions;

    HashCodeFunction(BuiltinFunctions builtinFunctions, boolean lazy) {
        super(lazy);
        this.builtinFunctions = builtinFunctions;
    }

    @Override
    protected Expression applyElement(Environment env, Expression expr)
            throws ArgumentException {

        if (expr instanceof HashingExpression) {
            // hashCode is a 32-bit int and can be negative, so results such as -17 are normal.
            return DimensionlessUnitValue.ofInt(((HashingExpression) expr).hashCode());
        }

        return UndefinedValue.INSTANCE;
    }
}
