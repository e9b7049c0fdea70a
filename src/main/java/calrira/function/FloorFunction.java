/*
 * Rounds each unit element down with UnitMath.floor and returns the result as a new unit
 * expression. Elements that are not UnitExpression instances, and units for which UnitMath.floor
 * throws DimensionException, both fail with an ArgumentException attached to the element.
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

class FloorFunction extends ElementwiseFunction {
    private final MathFunctionSource parent;


    FloorFunction(MathFunctionSource parent, boolean lazy) throws AbstractRationalException, ArgumentException {super(lazy);
        this.parent = parent;
    }

    protected Expression applyElement(Environment env, Expression arg)
        throws ExpressionException, AbstractRationalException
    {if (arg instanceof UnitExpression)
        {
            Unit u = ((UnitExpression) arg).getUnit();

            try
            {
                u = UnitMath.floor(u);

                return BasicUnitExpression.of(u);
            }
            catch (DimensionException de)
            {
                // The dimension error's own message becomes the argument error's text, so the
                // caller sees why floor was refused.
                throw new ArgumentException(de.getMessage(), arg);
            }
        }
        else
            throw new ArgumentException("Argument to floor should be a Unit.", arg);
    }}
