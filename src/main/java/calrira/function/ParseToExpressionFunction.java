package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionException3;
import calrira.expr.StringExpression;
import calrira.expr.UndefinedValue;

/**
 * Parses and evaluates a string through the environment's eval, turning any failure into
 * undefined.
 */
class ParseToExpressionFunction extends ElementwiseFunction {

	/** The builtin functions class for this function. */
	private final BuiltinFunctions builtinFunctions;

    /**
     * Construct a parseToExpression function.
     *
     * @param builtinFunctions the builtin function instance that constructed this instance.
     * @param lazy             flag passed on to the superclass constructor.
     */
    ParseToExpressionFunction(final BuiltinFunctions builtinFunctions, final boolean lazy) throws ArgumentException, ExpressionException3 {
    	super(lazy);
    	this.builtinFunctions = builtinFunctions;
    }

    protected Expression applyElement(final Environment env, final Expression arg) throws ExpressionException3, ExpressionException {
        if (arg instanceof StringExpression) {
            // Eval access is checked before the string is read, so a denied environment throws a
            // security exception instead of returning undefined.
            env.getSecurityHelper().checkUnsafeEval();
            final String expressionString = ((StringExpression) arg).getText();
            try {
                // Every Throwable is caught here, including errors raised during evaluation, so
                // callers get UndefinedValue.INSTANCE rather than an exception.
                return env.eval(expressionString);
            } catch (final Throwable t) {
                // If we could not parse it, just return the undefined value.
                return UndefinedValue.INSTANCE;
            }
        } else {
            throw new ArgumentException("Argument to parseToExpression must be a string.", arg);
        }
    }


}
