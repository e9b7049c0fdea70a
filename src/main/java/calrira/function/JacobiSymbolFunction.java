/*
 * Computes the Jacobi symbol of two values by handing their scales to Factorizer.jacobiSymbol and
 * wrapping the int result as a dimensionless value. Both arguments must be unit expressions that
 * are dimensionless and have integer scales; otherwise an ArgumentException naming the first
 * argument is thrown.
 */
package calrira.function;

import calrira.core.CalriraNumber;
import calrira.core.NumericValue;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.UnitExpression;
import calrira.expr.DimensionlessUnitValue;
import calrira.units.Unit;
import calrira.units.UnitMath;

class JacobiSymbolFunction extends BinaryFunction {
    /**
     * Stored at construction but not read in this class.
     */
    private final MathFunctionSource parent;
    JacobiSymbolFunction(MathFunctionSource parent, boolean lazy) throws ArgumentException {super(lazy);
        this.parent = parent;
    }

    protected Expression doMethod(Environment env, Expression a,
                                     Expression n)
            throws ExpressionException
    {
        if (a instanceof UnitExpression && n instanceof UnitExpression)
        {
            Unit au = ((UnitExpression) a).getUnit();
            Unit nu = ((UnitExpression) n).getUnit();

            // Arguments must be dimensionless integers
            if (UnitMath.isDimensionless(au) && UnitMath.isDimensionless(nu) &&
                au.getScale().isInteger() && nu.getScale().isInteger())
            {
                // Dimensionless integers
                NumericValue an = au.getScale();
                NumericValue nn = nu.getScale();

                // The casts to CalriraNumber rely on the isInteger checks above having passed for
                // both scales.
                int result = Factorizer.jacobiSymbol(
                    (CalriraNumber) an, (CalriraNumber) nn);

                return DimensionlessUnitValue.ofInt(result);
            }

            // Reached for unit values that have dimensions or a non-integer scale, for example 2.5
            // or 3 meters.
            throw new ArgumentException( "Arguments to JacobiSymbol[a,n] must be dimensionless "+
                                         "integers.", a);
        }

            // Reached when either argument is not a unit expression at all, such as a string.
            throw new ArgumentException( "Arguments to JacobiSymbol[a, n] should be "+
                                         "integers.", a);

    }}
