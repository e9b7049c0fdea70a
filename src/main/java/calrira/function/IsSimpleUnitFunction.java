/*
 * Returns, as an expression-level boolean, whatever ExpressionUtils.isSimpleUnit reports for each
 * element; no argument kind is rejected here.
 */
package calrira.function;

import calrira.expr.BooleanValues;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionUtils;

class IsSimpleUnitFunction extends ElementwiseFunction {
    private final MathFunctionSource owner;

    IsSimpleUnitFunction(final MathFunctionSource owner, final boolean cacheable) {
        super(cacheable);
        this.owner = owner;
    }

    @Override
    protected Expression applyElement(Environment env, Expression arg) throws ExpressionException {
        return BooleanValues.getInstance(ExpressionUtils.isSimpleUnit(arg));
    }
}
