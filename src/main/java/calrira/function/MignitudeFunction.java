/*
 * Implements the mignitude builtin over unit values, one element at a time. The element's unit
 * goes through UnitMath.normalizeChar, and the result is wrapped in a new BasicUnitExpression only
 * when normalizeChar returns a different Unit object.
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

class MignitudeFunction extends ElementwiseFunction {
    private final MathFunctionSource parent;
    MignitudeFunction(MathFunctionSource parent, boolean lazy) throws ArgumentException, AbstractRationalException {super(lazy);
        this.parent = parent;
    }

    protected Expression applyElement(Environment env, Expression arg)
        throws ExpressionException, AbstractRationalException
    {if (arg instanceof UnitExpression)
        {
            Unit u = ((UnitExpression) arg).getUnit();
            Unit big = UnitMath.normalizeChar(u);
            // This is an identity comparison: if normalizeChar returns the same Unit, the original
            // expression is reused unchanged.
            if (big == u)
                return arg;
            else
                return BasicUnitExpression.of(big);
        }
        else
            throw new ArgumentException("Argument to mignitude should be Unit.", arg);
    }

    public boolean isLazy()
    {
        return true;
    }}
