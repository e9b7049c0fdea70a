/*
 * Picks the first part of the pair built by ExpressionUtils.numeratorDenominator, using the second
 * and third arguments as boolean split flags. Non-boolean flags throw, while an invalid child is
 * reported on the environment output and makes the call return null.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.BooleanValued;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.InvalidChildException;
import calrira.expr.ExpressionUtils;

/**
 *  numerator[expr, splitRationals, splitDimensions]: returns the numerator
 *  part of an expression.
 */
class NumeratorFunction extends AbstractThreeArgFunction {

    private final MathFunctionSource owner;

    NumeratorFunction(final MathFunctionSource owner, final boolean cacheable) throws ArgumentException {
        super(cacheable);
        this.owner = owner;
    }

    @Override
    protected Expression doMethod(Environment env, Expression arg0, Expression arg1, Expression arg2) throws ArgumentException {
        // Stays null unless the split succeeds, which is what the caller gets when the exception
        // path is taken.
        Expression result = null;
        try {
            // Both flags must be BooleanValued before the split is tried at all.
            if (arg1 instanceof BooleanValued && arg2 instanceof BooleanValued)
                result = ExpressionUtils.numeratorDenominator(arg0,
                                          ((BooleanValued)arg1).isTrue(),
                                          ((BooleanValued)arg2).isTrue(),
                                          env).getChild(0);
            else {
                throw new ArgumentException("numerator[expr, splitRationals=false, splitDimensions=false] passed non-boolean arguments.", this);
            }
        }
        catch (InvalidChildException e) {
            // Only a message is written; no exception reaches the caller, and null is returned
            // below.
            env.outputln("numerator[" + env.format(arg0) + "] got invalid child");
        }

        return result;
    }

}
