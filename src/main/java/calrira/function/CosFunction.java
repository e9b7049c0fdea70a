/*
 * A named cosine function. evaluate passes its single numeric argument to IntervalSupport.cos and
 * returns that value.
 */
package calrira.function;

import calrira.core.AbstractRationalException;
import calrira.core.IntervalSupport;
import calrira.core.NumericValue;
import calrira.expr.Environment;

class CosFunction extends NamedFunction {
    private final MathFunctionSource parent;

    CosFunction(MathFunctionSource parent, String name, String flags, boolean lazy) throws AbstractRationalException {
        // name, flags and lazy go to NamedFunction unchanged.
        super(name, flags, lazy);
        this.parent = parent;
    }

    /**
     * Delegates to IntervalSupport.cos; any AbstractRationalException from it reaches the
     * caller unchanged.
     */
    protected NumericValue evaluate(Environment env, NumericValue arg) throws AbstractRationalException {
        return IntervalSupport.cos(arg);
    }

}
