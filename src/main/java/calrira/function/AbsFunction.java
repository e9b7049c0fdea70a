/*
 * Implements abs for unit arguments. Each element passed to applyElement must be a UnitExpression,
 * and its unit is put through UnitMath.simplify. Any other argument raises an ArgumentException.
 * isLazy reports true.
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

class AbsFunction extends ElementwiseFunction {
    private final MathFunctionSource parent;
    AbsFunction(MathFunctionSource parent, boolean lazy) throws ArgumentException, AbstractRationalException {super(lazy);
        this.parent = parent;
    }

    protected Expression applyElement(Environment env, Expression arg)
        throws ExpressionException, AbstractRationalException
    {if (arg instanceof UnitExpression)
        {
            Unit u = ((UnitExpression) arg).getUnit();
            Unit big = UnitMath.simplify(u);
            // This compares object identity: if simplify returns the same Unit object, the
            // original argument is returned and no new expression is built.
            if (big == u)
                return arg;
            else
                return BasicUnitExpression.of(big);
        }
        else
            throw new ArgumentException("Argument to abs should be Unit.", arg);
    }

    public boolean isLazy()
    {
        return true;
    }}
