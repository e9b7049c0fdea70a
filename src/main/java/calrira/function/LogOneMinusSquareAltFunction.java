package calrira.function;

import calrira.core.AbstractRationalException;
import calrira.core.IntervalSupport;
import calrira.core.NumericValue;
import calrira.expr.Environment;

class LogOneMinusSquareAltFunction extends NamedFunction {

    private final MathFunctionSource owner;

    LogOneMinusSquareAltFunction(final MathFunctionSource owner, final String n, final String impl, final boolean cacheable) throws AbstractRationalException {
        super(n, impl, cacheable);
        this.owner = owner;
    }

    /**
     * Delegates wholly to IntervalSupport. This class and LogOneMinusSquareFunction call distinct
     * IntervalSupport methods.
     */
    @Override
    protected NumericValue evaluate(Environment env, NumericValue arg) throws AbstractRationalException {
        return IntervalSupport.arccoth(arg);
    }
}
