/*
 * Implements the magnitude builtin over unit values, one element at a time. The element's unit is
 * passed through UnitMath.reduce, and the result is wrapped in a new BasicUnitExpression only when
 * reduce returns a different Unit object.
 */
package calrira.function;

import calrira.core.AbstractRationalException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.UnitExpression;
import calrira.expr.BasicUnitExpression;
import calrira.units.Unit;
import calrira.units.UnitMath;

class MagnitudeFunction extends ElementwiseFunction {
    private final MathFunctionSource parent;
    MagnitudeFunction(MathFunctionSource parent, boolean lazy) throws ArgumentException, AbstractRationalException {super(lazy);
        this.parent = parent;
    }

    protected Expression applyElement(Environment env, Expression arg)
        throws ExpressionException, AbstractRationalException
    {if (arg instanceof UnitExpression)
        {
            Unit u = ((UnitExpression) arg).getUnit();
            Unit big = UnitMath.reduce(u);
            // This is an identity comparison: if reduce hands back the very same Unit, the
            // original expression is returned and nothing new is allocated.
            if (big == u)
                return arg;
            else
                return BasicUnitExpression.of(big);
        }
        else
            throw new ArgumentException("Argument to magnitude should be Unit.", arg);
    }

    public boolean isLazy()
    {
        return true;
    }}
