/*
 * Provides the inverse hyperbolic cotangent as a named numeric function. The constructor forwards
 * the name, implementation label and caching flag to NamedFunction and records the owning source.
 */
package calrira.function;

import calrira.core.AbstractRationalException;
import calrira.core.IntervalSupport;
import calrira.core.NumericValue;
import calrira.expr.Environment;

class ArccothFunction extends NamedFunction {

    private final MathFunctionSource owner;

    ArccothFunction(final MathFunctionSource owner, final String n, final String impl, final boolean cacheable) throws AbstractRationalException {
        super(n, impl, cacheable);
        this.owner = owner;
    }

    /**
     * Delegates wholly to IntervalSupport. This class and ArccschFunction call distinct
     * IntervalSupport methods.
     */
    @Override
    protected NumericValue evaluate(Environment env, NumericValue arg) throws AbstractRationalException {
        // No argument checks are made here, so any AbstractRationalException raised by arccoth
        // reaches the caller unchanged.
        return IntervalSupport.arccoth(arg);
    }
}
