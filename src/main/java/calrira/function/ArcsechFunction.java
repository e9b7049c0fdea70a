/*
 * Binds a named function to IntervalSupport.arcsech: the constructor forwards name, implementation
 * string and cacheable flag to NamedFunction, and evaluate passes the numeric argument through.
 */
package calrira.function;

import calrira.core.AbstractRationalException;
import calrira.core.IntervalSupport;
import calrira.core.NumericValue;
import calrira.expr.Environment;

class ArcsechFunction extends NamedFunction {

    private final MathFunctionSource owner;

    ArcsechFunction(final MathFunctionSource owner, final String n, final String impl, final boolean cacheable) throws AbstractRationalException {
        super(n, impl, cacheable);
        this.owner = owner;
    }


    @Override
    protected NumericValue evaluate(Environment env, NumericValue arg) throws AbstractRationalException {
        // No domain check is made here; IntervalSupport.arcsech decides every case.
        return IntervalSupport.arcsech(arg);
    }

}
