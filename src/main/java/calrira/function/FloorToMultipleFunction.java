/*
 * Rounds the first unit down using the second as the step, through UnitMath.floorTo, and returns
 * the result as a unit expression. Both arguments must be UnitExpression instances.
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

class FloorToMultipleFunction extends BinaryFunction {
    private final MathFunctionSource parent;
    FloorToMultipleFunction(MathFunctionSource parent, boolean lazy) throws ArgumentException, AbstractRationalException {super(lazy);
        this.parent = parent;
    }

    protected Expression doMethod(Environment env, Expression exp1,
                               Expression exp2)
        throws ExpressionException, AbstractRationalException
    {if (exp1 instanceof UnitExpression &&
                exp2 instanceof UnitExpression)
        {
            Unit me = ((UnitExpression) exp1).getUnit();
            Unit you = ((UnitExpression) exp2).getUnit();

            try
            {
                me = UnitMath.floorTo(me, you);

                return BasicUnitExpression.of(me);
            }
            catch (DimensionException de)
            {
            }
        }

        // The message shows both formatted arguments in floor[x,y] form and is attached to the
        // first argument.
        throw new ArgumentException("Arguments to floor[x,y] should be conformal units.  " +
                                    "Arguments were floor[" + env.format(exp1) + "," +
                                    env.format(exp2) + "]",
                                    exp1);
    }}
