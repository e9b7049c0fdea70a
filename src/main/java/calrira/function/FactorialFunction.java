/*
 * Computes n! for one element by converting it to an int and looking the value up in
 * FactorialCache. All argument failures, including a negative count, are turned into one
 * ArgumentException.
 */
package calrira.function;

import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.DimensionlessUnitValue;

class FactorialFunction extends ElementwiseFunction {
    private final MathFunctionSource owner;

    FactorialFunction(final MathFunctionSource owner, final boolean cacheable) throws ArgumentException {
        super(cacheable);
        this.owner = owner;
    }

    @Override
    protected Expression applyElement(Environment env, Expression arg) throws ExpressionException {
        int n;
        try {
            // A dimensioned, non-integer or negative argument raises ConformalityError, which is
            // reported as an ArgumentException.
            n = BuiltinFunctions.asInt(arg);
            // Raising the same ConformalityError the conversion uses sends negatives down the
            // single catch below; 0 passes and asks the cache for 0!.
            if (n < 0)
                throw ConformalityError.OUT_OF_RANGE;
            return DimensionlessUnitValue.valueOf(FactorialCache.get(n));
        } catch (ConformalityError ce) {
            // The original error is not chained; only the argument and a fixed message are
            // reported.
            throw new ArgumentException("Argument to factorial[x] must be a dimensionless integer",arg);
        }
    }
}
