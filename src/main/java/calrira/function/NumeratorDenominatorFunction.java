/*
 * Returns the whole pair that ExpressionUtils.numeratorDenominator builds for the first argument,
 * using the second and third as its split flags. NumeratorFunction and DenominatorFunction make
 * the same call but keep one part each.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.BooleanValued;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionUtils;

class NumeratorDenominatorFunction extends AbstractThreeArgFunction {

    private final MathFunctionSource owner;

    NumeratorDenominatorFunction(final MathFunctionSource owner, final boolean cacheable) throws ArgumentException {
        super(cacheable);
        this.owner = owner;
    }

    protected Expression doMethod(Environment env, Expression arg0, Expression arg1, Expression arg2) throws ArgumentException {
        // Both flags must be BooleanValued; there is no conversion from numbers or strings.
        if (arg1 instanceof BooleanValued && arg2 instanceof BooleanValued)
            return ExpressionUtils.numeratorDenominator(arg0,
                    ((BooleanValued)arg1).isTrue(), ((BooleanValued)arg2).isTrue(), env);
        else {
            // The error is attached to this function, since either flag may be at fault.
            throw new ArgumentException("numeratorDenominator[expr, splitRationals=false, splitDimensions=false] passed non-boolean arguments.", this);
        }
    }

}
