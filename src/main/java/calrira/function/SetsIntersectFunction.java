package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.BooleanValues;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionSet;
import calrira.expr.SetUtils;

/**
 * True if the two sets share at least one element. Both arguments must already be sets.
 */
class SetsIntersectFunction extends BinaryFunction {

	/** The builtin functions class for this function. */
	private final BuiltinFunctions builtinFunctions;

    /**
     * Construct a setsIntersect function.
     *
     * @param builtinFunctions the builtin function instance that constructed this instance.
     * @param lazy             flag passed on to the superclass constructor.
     */
    SetsIntersectFunction(final BuiltinFunctions builtinFunctions, final boolean lazy) throws ExpressionException {
    	super(lazy);
    	this.builtinFunctions = builtinFunctions;
    }

    protected Expression doMethod(final Environment env, final Expression arg1, final Expression arg2) throws ExpressionException {
        // No conversion is attempted. An array or any other non-set is rejected, unlike
        // setDifference, which converts its arguments.
        if (arg1 instanceof ExpressionSet && arg2 instanceof ExpressionSet) {
            final ExpressionSet set1 = (ExpressionSet) arg1;
            final ExpressionSet set2 = (ExpressionSet) arg2;

            return BooleanValues.of(SetUtils.intersects(set1, set2, env));
        } else {

            // The error cites this function rather than either argument.
            throw new ArgumentException("Arguments to setsIntersect[a,b] must both be sets.", this);
        }
    }


}
