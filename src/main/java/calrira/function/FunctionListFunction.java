package calrira.function;

import calrira.expr.Environment;
import calrira.expr.EnumerationValue;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.IdentityExpressionFactory;

/**
 * Lists all functions, with each entry passed through unchanged by the identity factory.
 */
class FunctionListFunction extends NoArgFunction {

	/** The builtin functions class for this function. */
	private final BuiltinFunctions builtinFunctions;

    /**
     * Construct a FunctionList function.
     *
     * @param builtinFunctions the builtin function instance that constructed this instance.
     * @param lazy             flag passed on to the superclass constructor.
     */
    FunctionListFunction(final BuiltinFunctions builtinFunctions, final boolean lazy) {
    	super(lazy);
    	this.builtinFunctions = builtinFunctions;
    }

    protected Expression computeValue(final Environment env) throws ExpressionException {
        // The identity factory yields the function entries themselves, where FunctionsFunction
        // applies FunctionTypes.ALL.
        return new EnumerationValue(env.getFunctionManager().enumerateFunctions(),
                    IdentityExpressionFactory.INSTANCE);
    }


}
