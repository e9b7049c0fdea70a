package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringExpression;
import calrira.text.StringSubstitution;

/**
 * Builds a substitution object from a "from" string and a "to" string, with no options.
 */
class SubstFunction extends BinaryFunction {

	/** The builtin functions class for this function. */
	private final BuiltinFunctions builtinFunctions;

    /**
     * Construct a subst function.
     *
     * @param builtinFunctions the builtin function instance that constructed this instance.
     * @param lazy             flag passed on to the superclass constructor.
     */
    SubstFunction(final BuiltinFunctions builtinFunctions, final boolean lazy) throws ArgumentException {
    	super(lazy);
    	this.builtinFunctions = builtinFunctions;
    }

    protected Expression doMethod(final Environment env, final Expression arg1, final Expression arg2) throws ExpressionException {
        // Each argument is checked separately, so the error cites the offending argument.
        if (!(arg1 instanceof StringExpression))
            throw new ArgumentException("First argument to subst[from, to] must be a string.", arg1);

        if (!(arg2 instanceof StringExpression))
            throw new ArgumentException("Second argument to subst[from, to] must be a string.", arg2);

        // This two-argument form carries no options string. SubstWithOptionsFunction provides the
        // form with options.
        return new StringSubstitution(((StringExpression) arg1).getText(),
                                      ((StringExpression) arg2).getText());
    }


}
