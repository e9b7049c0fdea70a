package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.BooleanValues;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringExpression;
import calrira.expr.SymbolExpression;

/**
 * Like isDefined, but checks only variable definitions through isVariableDefined.
 */
class IsVariableDefinedFunction extends ElementwiseFunction {

	/** The builtin functions class for this function. */
	private final BuiltinFunctions builtinFunctions;

    /**
     * Construct a isVariableDefined function.
     *
     * @param builtinFunctions the builtin function instance that constructed this instance.
     * @param lazy             flag passed on to the superclass constructor.
     */
    IsVariableDefinedFunction(final BuiltinFunctions builtinFunctions, final boolean lazy) throws ExpressionException {
    	super(lazy);
    	this.builtinFunctions = builtinFunctions;
    }

    protected Expression applyElement(final Environment env, final Expression arg) throws ExpressionException {
        // A bare symbol is tested by name, without evaluation. Any other expression is evaluated
        // so that a string can name the variable indirectly.
        if (arg instanceof SymbolExpression) {
            return BooleanValues.of(env.isVariableDefined(((SymbolExpression) arg).getName()));
        } else {
            // Try evaluating the expression to deal with indirection.
            final Expression nameExp = arg.evaluate(env);
            if (nameExp instanceof StringExpression) {
                return BooleanValues.of(env.isVariableDefined(((StringExpression) nameExp).getText()));
            } else {
                // The message names isDefined[x] although this function is isVariableDefined.
                throw new ArgumentException("Argument to isDefined[x] should be a variable name or string.", nameExp);
            }
        }
    }

    /**
     * Not callable, so symbol arguments reach applyElement unevaluated.
     */
    public boolean isCallable() {
        return false;
    }

}
