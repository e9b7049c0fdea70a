/*
 * Rounds a unit value with UnitMath.round and wraps the result with BasicUnitExpression.of. Only
 * UnitExpression arguments are accepted; anything else raises an ArgumentException. A
 * DimensionException from rounding is rethrown as an ArgumentException with the same message and
 * the argument attached.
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

class RoundFunction extends ElementwiseFunction {
    private final MathFunctionSource parent;
    RoundFunction(MathFunctionSource parent, boolean lazy) throws AbstractRationalException, ArgumentException {super(lazy);
        this.parent = parent;
    }

    protected Expression applyElement(Environment env, Expression arg)
        throws ExpressionException, AbstractRationalException
    {if (arg instanceof UnitExpression)
        {
            Unit u = ((UnitExpression) arg).getUnit();

            try
            {
                // Only the local u is reassigned to the rounded unit; arg itself is not touched
                // here.
                u = UnitMath.round(u);

                return BasicUnitExpression.of(u);
            }
            catch (DimensionException de)
            {
                throw new ArgumentException(de.getMessage(), arg);
            }
        }
        else
            throw new ArgumentException("Argument to round should be Unit.", arg);

    }

}
