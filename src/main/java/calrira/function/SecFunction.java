/*
 * Computes sec of a NumericValue by handing it to IntervalSupport.sec. The name, flags and lazy
 * setting are passed up to NamedFunction, and evaluate does not use the environment.
 */
package calrira.function;

import calrira.core.AbstractRationalException;
import calrira.core.IntervalSupport;
import calrira.core.NumericValue;
import calrira.expr.Environment;

class SecFunction extends NamedFunction {
    private final MathFunctionSource parent;

    SecFunction(MathFunctionSource parent, String name, String flags, boolean lazy) throws AbstractRationalException {
        super(name, flags, lazy);
        this.parent = parent;
    }

    /**
     * Delegates to IntervalSupport.sec; any AbstractRationalException from it reaches the
     * caller unchanged.
     */
    protected NumericValue evaluate(Environment env, NumericValue arg) throws AbstractRationalException {
        return IntervalSupport.sec(arg);
    }

}
