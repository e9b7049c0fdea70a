package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionSet;
import calrira.expr.SetUtils;

/**
 * Elements of the first argument that are not in the second. Both arguments are first converted
 * with makeSet.
 */
class SetDifferenceFunction extends BinaryFunction {

	/** The builtin functions class for this function. */
	private final BuiltinFunctions builtinFunctions;

    /**
     * Construct a setDifference function.
     *
     * @param builtinFunctions the builtin function instance that constructed this instance.
     * @param lazy             flag passed on to the superclass constructor.
     */
    SetDifferenceFunction(final BuiltinFunctions builtinFunctions, final boolean lazy) throws ExpressionException {
    	super(lazy);
    	this.builtinFunctions = builtinFunctions;
    }

    protected Expression doMethod(final Environment env, final Expression arg1, final Expression arg2) throws ExpressionException {
        try {
            // makeSet accepts values that can be turned into sets, so arguments other than sets
            // are converted rather than rejected.
            final ExpressionSet set1 = SetUtils.makeSet(arg1, env);
            final ExpressionSet set2 = SetUtils.makeSet(arg2, env);
            return SetUtils.difference(set1, set2, env);
        } catch (final ArgumentException nerr) {
            throw new ArgumentException("Arguments to setDifference[a,b] must both be sets, or must be coercible into sets." +
                "  Arguments were " + env.format(arg1) + ", " + env.format(arg2), this);
        }
    }


}
