package calrira.function;

import calrira.core.AbstractRationalException;
import calrira.core.IntervalSupport;
import calrira.core.NumericValue;
import calrira.expr.Environment;

/**
 * Wraps a one-argument numeric conversion as a named function; the parent reference is kept but
 * never read here.
 */
class AoClosure3 extends NamedFunction {
    private final BuiltinFunctions2 parent;

    AoClosure3(BuiltinFunctions2 parent, String name, String flags, boolean lazy) throws AbstractRationalException {
        super(name, flags, lazy);
        this.parent = parent;
    }

    /**
     * Delegates to IntervalSupport.convert; any AbstractRationalException from it reaches the
     * caller unchanged.
     */
    protected NumericValue applyNumeric(Environment env, NumericValue arg) throws AbstractRationalException {
        return IntervalSupport.convert(arg);
    }

}
