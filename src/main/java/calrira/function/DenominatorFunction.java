/*
 * Returns the second part of the pair that ExpressionUtils.numeratorDenominator builds from the
 * first argument. The second and third arguments must both be boolean-valued and are passed
 * through as its two split flags. NumeratorFunction makes the same call and takes the first part.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.BooleanValued;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.InvalidChildException;
import calrira.expr.ExpressionUtils;

class DenominatorFunction extends AbstractThreeArgFunction {

    private final MathFunctionSource owner;

    DenominatorFunction(final MathFunctionSource owner, final boolean cacheable) throws ArgumentException {
        super(cacheable);
        this.owner = owner;
    }

    protected Expression doMethod(Environment env, Expression arg0, Expression arg1, Expression arg2) throws ArgumentException
    {
        Expression result = null;
        try {
            // Both flags must be BooleanValued; if either one is not, the expression is not split
            // at all.
            if (arg1 instanceof BooleanValued && arg2 instanceof BooleanValued)
                result = ExpressionUtils.numeratorDenominator(arg0,
                                                                  ((BooleanValued)arg1).isTrue(), ((BooleanValued)arg2).isTrue(), env).getChild(1);
            else {
                // The error names this function, not a single argument, since either flag may be
                // at fault.
                throw new ArgumentException("denominator[expr, splitRationals=false, splitDimensions=false] passed non-boolean arguments.", this);
            }
        } catch (InvalidChildException e) {
            // After a message goes to the environment output, result is still null, so the call
            // returns null instead of throwing.
            env.outputln("denominator[" + env.format(arg0) + "] got invalid child");
        }

        return result;
    }

}
