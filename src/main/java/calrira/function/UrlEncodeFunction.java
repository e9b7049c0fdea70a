package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringConstant;
import calrira.expr.StringExpression;
import java.net.URLEncoder;

import java.io.UnsupportedEncodingException;

/**
 * URL-encodes a string using the character encoding named by the second argument.
 */
class UrlEncodeFunction extends BinaryFunction {

	/** The builtin functions class for this function. */
	private final BuiltinFunctions builtinFunctions;

    /**
     * Construct a UrlEncode function.
     *
     * @param builtinFunctions the builtin function instance that constructed this instance.
     * @param lazy             flag passed on to the superclass constructor.
     */
    UrlEncodeFunction(final BuiltinFunctions builtinFunctions, final boolean lazy) throws ArgumentException {
    	super(lazy);
    	this.builtinFunctions = builtinFunctions;
    }

    protected Expression doMethod(final Environment env, final Expression arg1, final Expression arg2) throws ExpressionException {
        if (arg1 instanceof StringExpression && arg2 instanceof StringExpression) {
            final String s = ((StringExpression) arg1).getText();
            // The encoding name is passed through as given. An unknown name surfaces as
            // UnsupportedEncodingException from URLEncoder.
            final String encodingName = ((StringExpression) arg2).getText();
            try {
                return new StringConstant(URLEncoder.encode(s, encodingName));
            } catch (final UnsupportedEncodingException uee) {
                // An unsupported encoding becomes an argument error that includes the underlying
                // exception text.
                throw new ArgumentException("Unsupported encoding in call to URLEncode:\n  " + uee, this);
            }
        } else
            throw new ArgumentException("Arguments to URLEncode must both be strings, with the second being a valid encoding type.",
                                        this);
    }


}
