/*
 * Returns the prime at a given one-based position in PrimeSequence for one element, after
 * converting the element to a long. Conversion failures and non-positive positions end in the same
 * ArgumentException.
 */
package calrira.function;

import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.DimensionlessUnitValue;

class NthPrimeFunction extends ElementwiseFunction {

    private final MathFunctionSource owner;

    NthPrimeFunction(final MathFunctionSource owner, final boolean cacheable) throws ArgumentException {
        super(cacheable);
        this.owner = owner;
    }

    @Override
    protected Expression applyElement(Environment env, Expression arg) throws ExpressionException {
        try {
            long num = BuiltinFunctions.asLong(arg);
            // 0 and negatives skip the lookup and reach the error below.
            if (num > 0) {
                return DimensionlessUnitValue.valueOf(PrimeSequence.nthPrime(num));
            }
        } catch (ConformalityError ignored) {
        }

        throw new ArgumentException("Argument to nthPrime[num] must be a positive, dimensionless integer.", arg);
    }
}
