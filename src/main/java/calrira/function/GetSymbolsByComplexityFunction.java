package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.pattern.SymbolicUtils;

/**
 * Returns the argument's symbols ordered by complexity. The environment is passed along for the
 * lookups.
 */
class GetSymbolsByComplexityFunction extends ElementwiseFunction {

	/** The builtin functions class for this function. */
	private final BuiltinFunctions builtinFunctions;

    /**
     * Construct a getSymbolsByComplexity function.
     *
     * @param builtinFunctions the builtin function instance that constructed this instance.
     * @param lazy             flag passed on to the superclass constructor.
     */
    GetSymbolsByComplexityFunction(final BuiltinFunctions builtinFunctions, final boolean lazy) {
    	super(lazy);
    	this.builtinFunctions = builtinFunctions;
    }

    /**
     * Unlike getSymbols and getSymbolsAsSymbols, this passes env to SymbolicUtils, so the ordering
     * can depend on what the environment holds.
     */
    protected Expression applyElement(final Environment env, final Expression arg) throws ExpressionException {
        return SymbolicUtils.getSymbolsByComplexity(arg, env);
    }


}
