/*
 * Extracts the real part of a unit value via UnitMath.realPart and wraps it back as a unit
 * expression. Only unit expressions are accepted, with no fallback mapping for other kinds.
 */
package calrira.function;

import calrira.core.AbstractRationalException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.UnitExpression;
import calrira.expr.BasicUnitExpression;
import calrira.units.UnitMath;

class RealPartFunction extends ElementwiseFunction {

    private final MathFunctionSource owner;

    RealPartFunction(final MathFunctionSource owner, final boolean cacheable) throws AbstractRationalException, ArgumentException {
        super(cacheable);
        this.owner = owner;
    }

    @Override
    protected Expression applyElement(Environment env, Expression arg) throws AbstractRationalException, ArgumentException {
        if (arg instanceof UnitExpression) {
            // asUnit is called only after the instanceof test has passed, so a wrong kind is
            // rejected here with a message of this function's own.
            return BasicUnitExpression.of(UnitMath.realPart(BuiltinFunctions.asUnit(arg)));
        } else {
            throw new ArgumentException("Re[x] requires unit to be a unit.  " +
                    "Value was " + env.format(arg), arg);
        }
    }


    @Override
    public boolean isLazy() {
        // Returns true, the same override as ImaginaryPartFunction; the other elementwise
        // functions in this document do not override isLazy.
        return true;
    }
}
