/*
 * Square root for unit values: a UnitExpression is raised to the power one half through
 * PairExpression.computePower, and the resulting expression is evaluated in the same environment
 * before being returned. Every other argument is rejected.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.PairExpression;
import calrira.expr.UnitExpression;
import calrira.expr.DimensionlessUnitValue;
import calrira.core.AbstractRationalException;

class SqrtFunction extends ElementwiseFunction {
    private final MathFunctionSource parent;
    SqrtFunction(MathFunctionSource parent, boolean lazy) throws ExpressionException, AbstractRationalException {super(lazy);
        this.parent = parent;
    }

    protected Expression applyElement(Environment env, Expression arg)
        throws ExpressionException, AbstractRationalException
    {if (arg instanceof UnitExpression)
            return PairExpression.computePower(arg,
                               DimensionlessUnitValue.ONE_HALF,
                               env).evaluate(env);

        // Any argument that is not a UnitExpression ends here, with that argument attached to the
        // exception.
        throw new ArgumentException("Argument to sqrt should be Unit.", arg);

    }

}
