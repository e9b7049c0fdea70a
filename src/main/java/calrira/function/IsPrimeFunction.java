/*
 * Checks an element by passing it, once it is known to be a unit expression, dimensionless, an
 * integer and positive, to Factorizer.isPrimeOperand and turning the answer into a boolean value.
 * Unlike the sign tests, a bad argument here throws instead of yielding false.
 */
package calrira.function;

import calrira.core.CalriraNumber;
import calrira.core.NumericValue;
import calrira.expr.ArgumentException;
import calrira.expr.BooleanValues;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.UnitExpression;
import calrira.units.Unit;
import calrira.units.UnitMath;

/**
 * Determines whether a dimensionless positive integer is prime.
 */
class IsPrimeFunction extends ElementwiseFunction {
    private final MathFunctionSource owner;

    IsPrimeFunction(final MathFunctionSource owner, final boolean cacheable) throws ArgumentException {
        super(cacheable);
        this.owner = owner;
    }

    @Override
    protected Expression applyElement(Environment env, Expression arg) throws ExpressionException {
        if (arg instanceof UnitExpression) {
            Unit argUnit = ((UnitExpression) arg).getUnit();
            if (UnitMath.isDimensionless(argUnit)) {
                NumericValue val = argUnit.getScale();
                if (val.isInteger()) {
                    // The cast relies on isInteger() having returned true.
                    CalriraNumber nn = (CalriraNumber) val;
                    // 1 passes this test and is decided by isPrimeOperand; 0 and negatives do not.
                    if (nn.sign() > 0) {
                        // BooleanValues.getInstance maps the Java boolean onto the
                        // expression-level boolean values.
                        return BooleanValues.getInstance(Factorizer.isPrimeOperand(nn));
                    }
                }
            }
        }

        // One message covers non-units, dimensioned units, non-integers, zero and negatives alike.
        throw new ArgumentException("Argument to isPrime[x] must be a dimensionless " +
                "positive integer", arg);
    }
}
