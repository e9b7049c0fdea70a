package calrira.function;

import calrira.expr.Environment;
import calrira.expr.EnumerationValue;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/**
 * Lists all functions, with each entry mapped through FunctionTypes.ALL.
 */
class FunctionsFunction extends NoArgFunction {

	/** The builtin functions class for this function. */
	private final BuiltinFunctions builtinFunctions;

    /**
     * Construct a functions function.
     *
     * @param builtinFunctions the builtin function instance that constructed this instance.
     * @param lazy             flag passed on to the superclass constructor.
     */
    FunctionsFunction(final BuiltinFunctions builtinFunctions, final boolean lazy) {
    	// lazy only passes through to NoArgFunction.
    	super(lazy);
    	this.builtinFunctions = builtinFunctions;
    }

    /**
     * Takes no arguments. The listing reflects the functions in env's manager at the time of the
     * call, and each entry is turned into formatted text by FunctionTypes.ALL.
     */
    protected Expression computeValue(final Environment env) throws ExpressionException {
        // A new enumeration is built over the manager's current functions on every call.
        return new EnumerationValue(env.getFunctionManager().enumerateFunctions(), FunctionTypes.ALL);
    }


}
