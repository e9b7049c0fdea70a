/*
 * Provides the inverse hyperbolic cosecant as a named numeric function by passing each value to
 * IntervalSupport.arccsch with no checks of its own. Any AbstractRationalException it raises
 * reaches the caller. The owner source is stored when the object is built.
 */
package calrira.function;

import calrira.core.AbstractRationalException;
import calrira.core.IntervalSupport;
import calrira.core.NumericValue;
import calrira.expr.Environment;

class ArccschFunction extends NamedFunction {

    private final MathFunctionSource owner;

    ArccschFunction(final MathFunctionSource owner, final String n, final String impl, final boolean cacheable) throws AbstractRationalException {
        super(n, impl, cacheable);
        this.owner = owner;
    }

    @Override
    protected NumericValue evaluate(Environment env, NumericValue arg) throws AbstractRationalException {
        return IntervalSupport.arccsch(arg);
    }
}
