/*
 * Builds a string-substitution object from three string arguments: the text to find, its
 * replacement and an options string. The arguments are checked in order, and the first one that is
 * not a string is reported with its own message. The value returned is the StringSubstitution
 * object itself; no replacement is applied here.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringExpression;
import calrira.text.StringSubstitution;

class SubstWithOptionsFunction extends AbstractThreeArgFunction {

	/** The builtin functions class for this function. */
	private final BuiltinFunctions builtinFunctions;

    /**
     * Construct a substWithOptions function.
     *
     * @param builtinFunctions the builtin function instance that constructed this instance.
     * @param lazy             flag passed on to the superclass constructor.
     */
    SubstWithOptionsFunction(final BuiltinFunctions builtinFunctions, final boolean lazy) throws ArgumentException {
    	super(lazy);
    	this.builtinFunctions = builtinFunctions;
    }

    protected Expression doMethod(final Environment env, final Expression arg1, final Expression arg2, final Expression arg3) throws ExpressionException {
        // Because this is an else-if chain, when several arguments are bad only the first of them
        // appears in the error.
        if (!(arg1 instanceof StringExpression)) {
            throw new ArgumentException("First argument to subst[from, to, options] must be a string.", arg1);
        } else if (!(arg2 instanceof StringExpression)) {
            throw new ArgumentException("Second argument to subst[from, to, options] must be a string.", arg2);
        } else if (!(arg3 instanceof StringExpression)) {
            throw new ArgumentException("Third argument to subst[from, to, options] must be a string.", arg3);
        } else {
            // The three texts are passed positionally as from, to and options, and the options
            // text is handed over without any checking here.
            return new StringSubstitution(((StringExpression) arg1).getText(),
                                          ((StringExpression) arg2).getText(),
                                          ((StringExpression) arg3).getText());
        }
    }


}
