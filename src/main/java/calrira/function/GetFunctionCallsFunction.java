package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.pattern.SymbolicUtils;

/**
 * Returns the function calls found in the argument, as computed by SymbolicUtils.getFunctionCalls.
 */
class GetFunctionCallsFunction extends ElementwiseFunction {

	/** The builtin functions class for this function. */
	private final BuiltinFunctions builtinFunctions;

    /**
     * Construct a getFunctionCalls function.
     *
     * @param builtinFunctions the builtin function instance that constructed this instance.
     * @param lazy             flag passed on to the superclass constructor.
     */
    GetFunctionCallsFunction(final BuiltinFunctions builtinFunctions, final boolean lazy) {
    	super(lazy);
    	this.builtinFunctions = builtinFunctions;
    }

    protected Expression applyElement(final Environment env, final Expression arg) throws ExpressionException {
        // No environment is passed, so the result depends only on the structure of arg.
        return SymbolicUtils.getFunctionCalls(arg);
    }


}
