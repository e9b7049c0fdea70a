/*
 * Least common multiple of two numeric values, computed by CalriraNumber.lcm and returned as a
 * dimensionless value; the superclass supplies the two numbers to compute.
 */
package calrira.function;

import calrira.core.CalriraNumber;
import calrira.core.NumericValue;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.DimensionlessUnitValue;

class LcmFunction extends AbstractDoubleArgNumericFunction {
    /**
     * Stored at construction but never read in this class.
     */
    private final MathFunctionSource parent;
    LcmFunction(MathFunctionSource parent, boolean lazy) throws ArgumentException {super(lazy);
        this.parent = parent;
    }

    /**
     * A non-integer input, such as lcm[4, 2.5], fails the check below and raises ArgumentException
     * naming this function object rather than an argument.
     */
    protected Expression compute(Environment env, NumericValue first, NumericValue second)
        throws ExpressionException
    {if (! first.isInteger() || ! second.isInteger())
            throw new ArgumentException("Arguments to lcm[x,y] must both be integers.", this);

        // The CalriraNumber casts rely on the isInteger check above having passed for both
        // arguments.
        return DimensionlessUnitValue.valueOf(CalriraNumber.lcm((CalriraNumber) first, (CalriraNumber) second));
    }}
