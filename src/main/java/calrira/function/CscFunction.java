/*
 * A named cosecant function: evaluate forwards its numeric argument to IntervalSupport.csc and
 * returns that value.
 */
package calrira.function;

import calrira.core.AbstractRationalException;
import calrira.core.IntervalSupport;
import calrira.core.NumericValue;
import calrira.expr.Environment;

class CscFunction extends NamedFunction {
    private final MathFunctionSource parent;

    CscFunction(MathFunctionSource parent, String name, String flags, boolean lazy) throws AbstractRationalException {
        // name, flags and lazy go to NamedFunction unchanged.
        super(name, flags, lazy);
        this.parent = parent;
    }

    /**
     * Passes the argument straight to IntervalSupport.csc; any AbstractRationalException
     * propagates unchanged.
     */
    protected NumericValue evaluate(Environment env, NumericValue arg) throws AbstractRationalException {
        return IntervalSupport.csc(arg);
    }
}
