/*
 * Computes arg[x] for a unit value. The unit is taken out of a UnitExpression, passed through
 * UnitMath.fromRatio, and wrapped again as a BasicUnitExpression. Any other kind of argument is
 * rejected with an ArgumentException.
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

class ArgFunction extends ElementwiseFunction {
    private final MathFunctionSource parent;
    ArgFunction(MathFunctionSource parent, boolean lazy) throws ArgumentException, AbstractRationalException {super(lazy);
        this.parent = parent;
    }

    protected Expression applyElement(Environment env, Expression arg)
        throws ExpressionException, AbstractRationalException
    {if (arg instanceof UnitExpression)
        {
            Unit u = ((UnitExpression) arg).getUnit();

            u = UnitMath.fromRatio(u);

            return BasicUnitExpression.of(u);
        }
        else
            throw new ArgumentException("Argument to arg[x] should be Unit.", arg);
    }

    /**
     * This returns true no matter what lazy flag was given to the constructor.
     */
    public boolean isLazy()
    {
        return true;
    }}
