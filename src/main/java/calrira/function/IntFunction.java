/*
 * Truncates a unit value with UnitMath.truncate and wraps the result in a new BasicUnitExpression.
 * Any argument that is not a UnitExpression is rejected with an argument error.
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

class IntFunction extends ElementwiseFunction {
    private final MathFunctionSource parent;
    IntFunction(MathFunctionSource parent, boolean lazy) throws AbstractRationalException, ArgumentException {super(lazy);
        this.parent = parent;
    }

    protected Expression applyElement(Environment env, Expression arg)
        throws ExpressionException, AbstractRationalException
    {if (arg instanceof UnitExpression)
        {
            Unit u = ((UnitExpression) arg).getUnit();

            try
            {
                // truncate may throw DimensionException; its message is passed on unchanged as the
                // text of an ArgumentException tied to the argument.
                u = UnitMath.truncate(u);

                return BasicUnitExpression.of(u);
            }
            catch (DimensionException de)
            {
                throw new ArgumentException(de.getMessage(), arg);
            }
        }
        else
            throw new ArgumentException("Argument to int should be Unit.", arg);
    }

}
