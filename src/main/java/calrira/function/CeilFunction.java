/*
 * Rounds a unit value up using UnitMath.ceil and wraps the result as a BasicUnitExpression again.
 * A DimensionException from ceil becomes an ArgumentException carrying its message, and any
 * argument that is not a UnitExpression is rejected.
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

class CeilFunction extends ElementwiseFunction {
    private final MathFunctionSource parent;
    CeilFunction(MathFunctionSource parent, boolean lazy) throws AbstractRationalException, ArgumentException {super(lazy);
        this.parent = parent;
    }

    protected Expression applyElement(Environment env, Expression arg)
        throws ExpressionException, AbstractRationalException
    {if (arg instanceof UnitExpression)
        {
            Unit u = ((UnitExpression) arg).getUnit();
            // Only DimensionException is translated here; other exceptions from UnitMath.ceil,
            // such as AbstractRationalException, pass through as declared.
            try
            {
                u = UnitMath.ceil(u);

                return BasicUnitExpression.of(u);
            }
            catch (DimensionException de)
            {
                throw new ArgumentException(de.getMessage(), arg);
            }
        }
        else
            throw new ArgumentException("Argument to ceil should be Unit.", arg);

    }}
