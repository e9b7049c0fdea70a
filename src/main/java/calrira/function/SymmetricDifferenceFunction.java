package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionSet;
import calrira.expr.SetUtils;

/**
 * Elements in exactly one of the two arguments. Both are first converted with makeSet.
 */
class SymmetricDifferenceFunction extends BinaryFunction {

	/** The builtin functions class for this function. */
	private final BuiltinFunctions builtinFunctions;

    /**
     * Construct a symmetricDifference function.
     *
     * @param builtinFunctions the builtin function instance that constructed this instance.
     * @param lazy             flag passed on to the superclass constructor.
     */
    SymmetricDifferenceFunction(final BuiltinFunctions builtinFunctions, final boolean lazy) throws ExpressionException {
    	super(lazy);
    	this.builtinFunctions = builtinFunctions;
    }

    protected Expression doMethod(final Environment env, final Expression arg1, final Expression arg2) throws ExpressionException {
        try {
            // Arguments that are not sets are converted if possible. A failure is rewrapped with
            // both formatted operands.
            final ExpressionSet set1 = SetUtils.makeSet(arg1, env);
            final ExpressionSet set2 = SetUtils.makeSet(arg2, env);
            return SetUtils.symmetricDifference(set1, set2, env);
        } catch (final ArgumentException nerr) {
            throw new ArgumentException("Arguments to symmetricDifference[a,b] must both be sets, or must be coercible into sets." +
                "  Arguments were " + env.format(arg1) + ", " + env.format(arg2), this);
        }
    }


}
