package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.BooleanValues;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionSet;
import calrira.expr.SetUtils;

/**
 * True if every element of the first set is in the second. Equal sets count as subsets.
 */
class IsSubsetFunction extends BinaryFunction {

	/** The builtin functions class for this function. */
	private final BuiltinFunctions builtinFunctions;

    /**
     * Construct a isSubset function.
     *
     * @param builtinFunctions the builtin function instance that constructed this instance.
     * @param lazy             flag passed on to the superclass constructor.
     */
    IsSubsetFunction(final BuiltinFunctions builtinFunctions, final boolean lazy) throws ExpressionException {
    	super(lazy);
    	this.builtinFunctions = builtinFunctions;
    }

    protected Expression doMethod(final Environment env, final Expression arg1, final Expression arg2) throws ExpressionException {
        if (arg1 instanceof ExpressionSet && arg2 instanceof ExpressionSet) {
            final ExpressionSet set1 = (ExpressionSet) arg1;
            final ExpressionSet set2 = (ExpressionSet) arg2;

            // false permits equality. IsProperSubsetFunction passes true to exclude it.
            return BooleanValues.of(SetUtils.isSubset(set1, set2, false, env));
        } else {

            // Both arguments must already be sets, since no conversion with makeSet is made.
            throw new ArgumentException("Arguments to isSubset[a,b] must both be sets.", this);
        }
    }


}
