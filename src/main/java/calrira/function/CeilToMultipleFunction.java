/*
 * Rounds the first unit value up against the second using UnitMath.ceilTo and returns the result
 * as a BasicUnitExpression. Both arguments must be UnitExpressions.
 */
package calrira.function;

import calrira.core.AbstractRationalException;
import calrira.errors.DimensionException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.UnitExpression;
import calrira.expr.BasicUnitExpression;
import calrira.units.Unit;
import calrira.units.UnitMath;

class CeilToMultipleFunction extends BinaryFunction {
    private final MathFunctionSource parent;
    /**
     * Perform a ceil, conforming to a given unit.
     */

    CeilToMultipleFunction(MathFunctionSource parent, boolean lazy) throws ArgumentException, AbstractRationalException {super(lazy);
        this.parent = parent;
    }

    protected Expression doMethod(Environment env, Expression exp1,
                               Expression exp2)
        throws ExpressionException, AbstractRationalException
    {if (exp1 instanceof UnitExpression &&
                exp2 instanceof UnitExpression)
        {
            Unit me = ((UnitExpression) exp1).getUnit();
            Unit you = ((UnitExpression) exp2).getUnit();

            // The DimensionException is ignored rather than rethrown, so mismatched dimensions,
            // such as a length against a time, get the same message as arguments that are not
            // units.
            try
            {
                me = UnitMath.ceilTo(me, you);

                return BasicUnitExpression.of(me);
            }
            catch (DimensionException de)
            {
            }
        }

        // The message quotes both formatted arguments in ceil[x,y] form, and the error is
        // attributed to the first argument.
        throw new ArgumentException("Arguments to ceil[x,y] should be conformal units.  " +
                                    "Arguments were ceil[" + env.format(exp1) + "," +
                                    env.format(exp2) + "]",
                                    exp1);
    }}
