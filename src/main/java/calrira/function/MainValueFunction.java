/*
 * Implements the main builtin for unit and date values, one element at a time. Units go through
 * UnitMath.toScaleOrNull and dates through DateArithmetic.mainValue. In both cases the input
 * expression is reused when the helper returns the same object, and a new wrapper is built
 * otherwise.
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
import calrira.expr.UndefinedValue;
import calrira.expr.UnitExpression;
import calrira.expr.BasicUnitExpression;
import calrira.units.Unit;
import calrira.units.UnitMath;

class MainValueFunction extends ElementwiseFunction {
    private final MathFunctionSource parent;
    MainValueFunction(MathFunctionSource parent, boolean lazy) throws ArgumentException {super(lazy);
        this.parent = parent;
    }

    protected Expression applyElement(Environment env, Expression arg)
        throws ExpressionException, AbstractRationalException
    {if (arg instanceof UnitExpression)
        {
            Unit u = ((UnitExpression) arg).getUnit();
            Unit two = UnitMath.toScaleOrNull(u);
            // A null from toScaleOrNull is not treated as an error here: the call yields
            // UndefinedValue instead of throwing.
            if (two == null)
                return UndefinedValue.INSTANCE;
            else if (two == u)
                return arg;
            else
                return BasicUnitExpression.of(two);
        }
        else if (arg instanceof DateValue)
        {
            // Two DateValue types meet here. The imported calrira.expr.DateValue is the
            // expression, and the fully qualified calrira.date.DateValue is the date it carries.
            calrira.date.DateValue val = ((DateValue) arg).getDate();

            // Keeps the original reference so that the identity check below can tell whether
            // mainValue produced a new date.
            calrira.date.DateValue oldVal = val;

            val = DateArithmetic.mainValue(val);

            if (val == oldVal)
                return arg;
            else
                return new DateExpression(val);
        }
        else
            throw new ArgumentException("Argument to main should be Unit or Date.", arg);


    }

    public boolean isLazy()
    {
        return true;
    }}
