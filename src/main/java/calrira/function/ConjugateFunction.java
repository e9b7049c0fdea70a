/*
 * Takes the conjugate of one element, choosing by type: complex vectors and matrices conjugate
 * themselves, a unit goes through UnitMath.conjugate and is rewrapped, and any other value is
 * handed to mapEnumerable. A null from mapEnumerable means the value could not be mapped, and an
 * ArgumentException follows.
 */
package calrira.function;

import calrira.core.AbstractRationalException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.UnitExpression;
import calrira.expr.BasicUnitExpression;
import calrira.units.UnitMath;

class ConjugateFunction extends ElementwiseFunction {
    private final MathFunctionSource owner;

    ConjugateFunction(final MathFunctionSource owner, final boolean cacheable) throws ExpressionException, AbstractRationalException {
        super(cacheable);
        this.owner = owner;
    }

    @Override
    protected Expression applyElement(Environment env, Expression arg) throws ExpressionException, ArgumentException, AbstractRationalException {
        // The vector and matrix tests come before the UnitExpression test, so an object matching
        // more than one takes the vector or matrix path.
        if (arg instanceof ComplexVector)
            return ((ComplexVector) arg).conjugate();
        else if (arg instanceof ComplexMatrix)
            return ((ComplexMatrix) arg).conjugate();
        else if (arg instanceof UnitExpression)
            return BasicUnitExpression.of(UnitMath.conjugate(BuiltinFunctions.asUnit(arg)));
        else {
            // Covers arrays and other enumerables that none of the type tests above match; a null
            // here is treated as failure.
            Expression result = mapEnumerable(arg, env);
            if (result != null)
                return result;
            // The message includes the formatted argument, so the error shows the rejected value.
            throw new ArgumentException("conjugate[x] requires unit to be a unit or an " +
                    "array of units.  Value was " + env.format(arg), arg);
        }
    }

}
