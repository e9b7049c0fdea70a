package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.BooleanValues;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionSet;
import calrira.expr.SetUtils;

/**
 * True only if the first set is contained in the second and the two are not equal.
 */
class IsProperSubsetFunction extends BinaryFunction {

	/** The builtin functions class for this function. */
	private final BuiltinFunctions builtinFunctions;

    /**
     * Construct a isProperSubset function.
     *
     * @param builtinFunctions the builtin function instance that constructed this instance.
     * @param lazy             flag passed on to the superclass constructor.
     */
    IsProperSubsetFunction(final BuiltinFunctions builtinFunctions, final boolean lazy) throws ExpressionException {
    	super(lazy);
    	this.builtinFunctions = builtinFunctions;
    }

    protected Expression doMethod(final Environment env, final Expression arg1, final Expression arg2) throws ExpressionException {
        if (arg1 instanceof ExpressionSet && arg2 instanceof ExpressionSet) {
            final ExpressionSet set1 = (ExpressionSet) arg1;
            final ExpressionSet set2 = (ExpressionSet) arg2;

            // true requires strict containment, so equal sets give false.
            return BooleanValues.of(SetUtils.isSubset(set1, set2, true, env));
        } else {

            // Non-set arguments are rejected without any attempt at conversion.
            throw new ArgumentException("Arguments to isProperSubset[a,b] must both be sets.", this);
        }
    }


}
