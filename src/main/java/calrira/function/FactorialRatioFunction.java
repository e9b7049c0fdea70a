/*
 * Takes two dimensionless integers and returns the dimensionless value of FactorialCache.range for
 * them. Either conversion failing yields one ArgumentException that shows both formatted
 * arguments; no sign or order check on m and n is made here.
 */
package calrira.function;

import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.DimensionlessUnitValue;

class FactorialRatioFunction extends BinaryFunction {
    private final MathFunctionSource owner;

    FactorialRatioFunction(final MathFunctionSource owner, final boolean cacheable) throws ArgumentException {
        super(cacheable);
        this.owner = owner;
    }

    @Override
    protected Expression doMethod(Environment env, Expression farg0, Expression farg1) throws ExpressionException {
        int n;
        int m;
        try {
            // The first argument becomes m and the second n, in that order, matching the range(m,
            // n) call below.
            m = BuiltinFunctions.asInt(farg0);
            n = BuiltinFunctions.asInt(farg1);
            return DimensionlessUnitValue.valueOf(FactorialCache.range(m, n));
        } catch (ConformalityError ce) {
            // The error is attached to this function, since either argument may be the one at
            // fault.
            throw new ArgumentException("Arguments to factorialRatio[m, n] must be dimensionless integers.  "+
                    "Arguments were [" + env.format(farg0) + ", " + env.format(farg1) + "]", this);
        }
    }
}
