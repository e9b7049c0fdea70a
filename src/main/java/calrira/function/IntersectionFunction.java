/*
 * Intersects two values of the same kind. Two sets go to SetUtils, two unit values to UnitMath,
 * and two dates to DateArithmetic, and each result is wrapped back into an expression. A numeric
 * failure while intersecting units or dates yields the undefined value, and a dimension mismatch
 * becomes an ArgumentException. Any other pairing of argument types ends in an ArgumentException
 * that quotes both formatted arguments.
 */
package calrira.function;

import calrira.core.AbstractRationalException;
import calrira.date.DateArithmetic;
import calrira.expr.ArgumentException;
import calrira.expr.DateValue;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionSet;
import calrira.expr.SetUtils;
import calrira.expr.UnitExpression;
import calrira.expr.BasicUnitExpression;
import calrira.expr.UndefinedValue;
import calrira.units.UnitMath;

class IntersectionFunction extends BinaryFunction {

	/** The builtin functions class for this function. */
	private final BuiltinFunctions builtinFunctions;

    /**
     * Construct a intersection function.
     *
     * @param builtinFunctions the builtin function instance that constructed this instance.
     * @param lazy             flag passed on to the superclass constructor.
     */
    IntersectionFunction(final BuiltinFunctions builtinFunctions, final boolean lazy) throws ExpressionException {
    	super(lazy);
    	this.builtinFunctions = builtinFunctions;
    }

    protected Expression doMethod(final Environment env, final Expression arg1, final Expression arg2) throws ExpressionException {
        // The set branch sits outside the try, so exceptions from SetUtils.intersection pass
        // through unchanged instead of being mapped by the handlers below.
        if (arg1 instanceof ExpressionSet && arg2 instanceof ExpressionSet) {
            final ExpressionSet set1 = (ExpressionSet) arg1;
            final ExpressionSet set2 = (ExpressionSet) arg2;

            return SetUtils.intersection(set1, set2, env);
        } else
            try {
                // Both arguments must be units; a unit paired with a date or a set matches neither
                // branch and reaches the final throw.
                if ((arg1 instanceof UnitExpression) && (arg2 instanceof UnitExpression)) {
                    return BasicUnitExpression.of(UnitMath.intersection(((UnitExpression) arg1).getUnit(), ((UnitExpression) arg2).getUnit()));
                }
                else if ((arg1 instanceof DateValue) && (arg2 instanceof DateValue)) {
                    return new calrira.expr.DateExpression(DateArithmetic.intersection(((DateValue) arg1).getDate(), ((DateValue) arg2).getDate()));
                }
            } catch (final AbstractRationalException nex1) {
                // A numeric failure is not reported as an error here: the call simply evaluates to
                // the undefined value.
                return UndefinedValue.INSTANCE;
            } catch (final calrira.errors.DimensionException de) {
                // Incompatible dimensions between the two operands are reported with both
                // arguments formatted.
                throw new ArgumentException("Arguments to intersection[a,b] were not conformal.  Arguments were [" +
                        env.format(arg1) + "," + env.format(arg2) + "]", this);
            }

        // Reached only when neither branch matched, for example a set with a unit or a date with a
        // unit.
        throw new ArgumentException("Arguments to intersection[a,b] must both be sets or both conformal units." +
                                "  Arguments were [" +
                                env.format(arg1) + "," +
                                env.format(arg2) + "]", this);
    }


}
