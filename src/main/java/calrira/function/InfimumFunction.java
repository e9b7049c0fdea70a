/*
 * Computes an infimum for a unit value or a date. Units go through UnitMath.simplifyRational and
 * dates through DateArithmetic.infimum. When the helper returns the very same object, the original
 * expression is handed back instead of a new wrapper.
 */
package calrira.function;

import calrira.core.AbstractRationalException;
import calrira.date.DateArithmetic;
import calrira.expr.ArgumentException;
import calrira.expr.DateExpression;
import calrira.expr.DateValue;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.UnitExpression;
import calrira.expr.BasicUnitExpression;
import calrira.units.Unit;
import calrira.units.UnitMath;

class InfimumFunction extends ElementwiseFunction {
    private final MathFunctionSource parent;
    InfimumFunction(MathFunctionSource parent, boolean lazy) throws ArgumentException {super(lazy);
        this.parent = parent;
    }

    protected Expression applyElement(Environment env, Expression arg)
        throws ExpressionException, AbstractRationalException
    {if (arg instanceof UnitExpression)
        {
            Unit u = ((UnitExpression) arg).getUnit();
            Unit three = UnitMath.simplifyRational(u);
            // Reference equality means the helper made no change, so the existing expression is
            // reused rather than rebuilt with BasicUnitExpression.of.
            if (three == u)
                return arg;
            else
                return BasicUnitExpression.of(three);
        }
        else if (arg instanceof DateValue)
        {
            calrira.date.DateValue val = ((DateValue) arg).getDate();

            // The old reference is kept so that the identity check below can tell whether infimum
            // produced a new date.
            calrira.date.DateValue oldVal = val;

            val = DateArithmetic.infimum(val);

            if (val == oldVal)
                return arg;
            else
                return new DateExpression(val);
        }
        else
            throw new ArgumentException("Argument to infimum should be Unit or Date.", arg);


    }

    /**
     * Always reports lazy, whatever flag was passed to the constructor.
     */
    public boolean isLazy()
    {
        return true;
    }}
