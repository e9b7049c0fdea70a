package calrira.function;

import calrira.core.AbstractRationalException;
import calrira.date.DateArithmetic;
import calrira.date.CalriraDate;
import calrira.expr.ArgumentException;
import calrira.expr.DateExpression;
import calrira.expr.DateValue;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.UnitExpression;
import calrira.expr.UnitValue3;
import calrira.units.Unit;
import calrira.units.UnitMath;

class AoClosure38 extends ElementwiseFunction {
    private final BuiltinFunctions2 parent;
    AoClosure38(BuiltinFunctions2 parent, boolean lazy) throws ArgumentException {super(lazy);
        this.parent = parent;
    }

    /**
     * Accepts either a unit or a date; each is transformed by its own infimum-style operation.
     */
    protected Expression applyElement(Environment env, Expression arg)
        throws ExpressionException, AbstractRationalException
    {if (arg instanceof UnitExpression)
        {
            Unit u = ((UnitExpression) arg).getUnit();
            Unit three = UnitMath.simplifyRational(u);
            // Identity comparison returns the untouched argument when simplifyRational gave back
            // its input.
            if (three == u)
                return arg;
            else
                return UnitValue3.of(three);
        }
        else if (arg instanceof DateValue)
        {
            CalriraDate val = ((DateValue) arg).getDate();

            CalriraDate oldVal = val;

            // For dates, the infimum comes from DateArithmetic; the same identity check then
            // avoids a new DateExpression.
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
     * Always lazy, overriding the constructor flag.
     */
    public boolean isLazy()
    {
        return true;
    }}
