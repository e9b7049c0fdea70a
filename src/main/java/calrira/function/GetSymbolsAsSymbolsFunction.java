package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.pattern.SymbolicUtils;

/**
 * Returns the symbol objects found in the argument, as computed by SymbolicUtils.getSymbolObjects.
 */
class GetSymbolsAsSymbolsFunction extends ElementwiseFunction {

	/** The builtin functions class for this function. */
	private final BuiltinFunctions builtinFunctions;

    /**
     * Construct a getSymbolsAsSymbols function.
     *
     * @param builtinFunctions the builtin function instance that constructed this instance.
     * @param lazy             flag passed on to the superclass constructor.
     */
    GetSymbolsAsSymbolsFunction(final BuiltinFunctions builtinFunctions, final boolean lazy) {
    	super(lazy);
    	this.builtinFunctions = builtinFunctions;
    }

    /**
     * env is not passed on, so the result depends only on the structure of arg.
     */
    protected Expression applyElement(final Environment env, final Expression arg) throws ExpressionException {
        return SymbolicUtils.getSymbolObjects(arg);
    }


}
