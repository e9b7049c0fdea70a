package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.pattern.SymbolicUtils;

/**
 * Returns the symbols found in the argument, as computed by SymbolicUtils.getSymbols.
 */
class GetSymbolsFunction extends ElementwiseFunction {

	/** The builtin functions class for this function. */
	private final BuiltinFunctions builtinFunctions;

    /**
     * Construct a getSymbols function.
     *
     * @param builtinFunctions the builtin function instance that constructed this instance.
     * @param lazy             flag passed on to the superclass constructor.
     */
    GetSymbolsFunction(final BuiltinFunctions builtinFunctions, final boolean lazy) {
    	super(lazy);
    	this.builtinFunctions = builtinFunctions;
    }

    /**
     * env is ignored here; getSymbolsAsSymbols uses getSymbolObjects on the same argument instead.
     */
    protected Expression applyElement(final Environment env, final Expression arg) throws ExpressionException {
        return SymbolicUtils.getSymbols(arg);
    }


}
