package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.DimensionlessUnitValue;

/**
 * A no-argument function that always returns the integer 0.
 */
class ZeroLongFunction extends NoArgFunction {

	/** The builtin functions class for this function. */
	private final BuiltinFunctions builtinFunctions;

    /**
     * Construct a function that returns zero.
     *
     * @param builtinFunctions the builtin function instance that constructed this instance.
     * @param lazy             flag passed on to the superclass constructor.
     */
    ZeroLongFunction(final BuiltinFunctions builtinFunctions, final boolean lazy) {
    	super(lazy);
    	this.builtinFunctions = builtinFunctions;
    }

    protected Expression computeValue(final Environment env) {
        // A new value is requested on each call, with no cached field held here.
        return DimensionlessUnitValue.ofInt(0);
    }


}
