package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.BooleanValues;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringExpression;
import calrira.expr.SymbolExpression;

/**
 * Tests whether a name is defined, given either as a bare symbol or as an expression that
 * evaluates to a string.
 */
class IsDefinedFunction extends ElementwiseFunction {

	/** The builtin functions class for this function. */
	private final BuiltinFunctions builtinFunctions;

    /**
     * Construct a isDefined function.
     *
     * @param builtinFunctions the builtin function instance that constructed this instance.
     * @param lazy             flag passed on to the superclass constructor.
     */
    IsDefinedFunction(final BuiltinFunctions builtinFunctions, final boolean lazy) throws ExpressionException {
    	super(lazy);
    	this.builtinFunctions = builtinFunctions;
    }

    protected Expression applyElement(final Environment env, final Expression arg) throws ExpressionException {
        // A bare symbol is checked by its own name and is not evaluated, so isDefined[x] asks
        // about x rather than about x's value.
        if (arg instanceof SymbolExpression) {
            return BooleanValues.of(env.isSymbolDefined(((SymbolExpression) arg).getName()));
        } else {
            // Try evaluating the expression to deal with indirection.
            final Expression nameExp = arg.evaluate(env);
            if (nameExp instanceof StringExpression) {
                return BooleanValues.of(env.isSymbolDefined(((StringExpression) nameExp).getText()));
            } else {
                // Anything that evaluates to a non-string is rejected, and the error cites the
                // evaluated value.
                throw new ArgumentException("Argument to isDefined[x] should be a variable name or string.", nameExp);
            }
        }
    }

    /**
     * Not callable, so arguments are kept as unevaluated symbols and never passed as values.
     */
    public boolean isCallable() {
        return false;
    }


}
