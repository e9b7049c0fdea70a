package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringExpression;
import calrira.text.RegexPattern;

/**
 * Builds a regex pattern from a pattern string and an options string. Both must already be
 * strings.
 */
class RegexFunction extends BinaryFunction {

	/** The builtin functions class for this function. */
	private final BuiltinFunctions builtinFunctions;

    /**
     * Construct a regex function.
     *
     * @param builtinFunctions the builtin function instance that constructed this instance.
     * @param lazy             flag passed on to the superclass constructor.
     */
    RegexFunction(final BuiltinFunctions builtinFunctions, final boolean lazy) throws ArgumentException {
    	super(lazy);
    	this.builtinFunctions = builtinFunctions;
    }

    protected Expression doMethod(final Environment env, final Expression arg1, final Expression arg2) throws ExpressionException {
        // The arguments are checked by type only. No conversion is attempted, so a number or
        // symbol is rejected rather than formatted into a string.
        if (!(arg1 instanceof StringExpression)) throw new ArgumentException("Argument to regex must be a string.", arg1);
        if (!(arg2 instanceof StringExpression)) throw new ArgumentException("Options to regex must be a string.", arg2);

        // Compiling the pattern and rejecting bad options is left to RegexPattern.
        return new RegexPattern(((StringExpression) arg1).getText(),
                                ((StringExpression) arg2).getText());
    }


}
