/*
 * Supremum builtin for units and dates: a unit goes through UnitMath.toDecimal and a date through
 * DateArithmetic.supremum. When a helper hands back the same object, the original expression is
 * returned; otherwise a new wrapper is built around the result. Other argument types are rejected,
 * and isLazy reports true whatever flag the constructor received.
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

class SupremumFunction extends ElementwiseFunction {
    private final MathFunctionSource parent;
    SupremumFunction(MathFunctionSource parent, boolean lazy) throws ArgumentException {super(lazy);
        this.parent = parent;
    }

    protected Expression applyElement(Environment env, Expression arg)
        throws ExpressionException, AbstractRationalException
    {if (arg instanceof UnitExpression)
        {
            Unit u = ((UnitExpression) arg).getUnit();
            Unit four = UnitMath.toDecimal(u);
            // Reference comparison: arg is reused only when toDecimal returned the identical Unit
            // instance.
            if (four == u)
                return arg;
            else
                return BasicUnitExpression.of(four);
        }
        else if (arg instanceof DateValue)
        {
            calrira.date.DateValue val = ((DateValue) arg).getDate();

            // Keeps the reference from before the call so the identity check below can tell
            // whether supremum produced a different date object.
            calrira.date.DateValue oldVal = val;

            val = DateArithmetic.supremum(val);

            if (val == oldVal)
                return arg;
            else
                return new DateExpression(val);
        }
        else
            throw new ArgumentException("Argument to supremum should be Unit or Date.", arg);


    }

    public boolean isLazy()
    {
        return true;
    }
}
