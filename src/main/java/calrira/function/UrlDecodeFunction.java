/*
 * Implements URLDecode[text, encoding]. Both arguments must be strings, and
 * TextFieldProvider.urlDecode decodes the first using the character encoding named by the second.
 * Decoding failures and non-string arguments each end in an ArgumentException.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringConstant;
import calrira.expr.StringExpression;
import calrira.io.TextFieldProvider;

import java.io.UnsupportedEncodingException;

class UrlDecodeFunction extends BinaryFunction {

    final private BuiltinFunctions builtinFunctions;

    UrlDecodeFunction(BuiltinFunctions builtinFunctions, boolean lazy)
            throws ArgumentException {
        super(lazy);
        this.builtinFunctions = builtinFunctions;
    }

    @Override
    protected Expression doMethod(Environment env, Expression a, Expression b)
            throws ExpressionException {
        if (a instanceof StringExpression && b instanceof StringExpression) {
            String urlStr = ((StringExpression) a).getText();
            String encoding = ((StringExpression) b).getText();

            try {
                // An encoding name the platform does not support raises
                // UnsupportedEncodingException. That becomes an ArgumentException whose text
                // includes the exception's string form after a newline.
                return new StringConstant(TextFieldProvider.urlDecode(urlStr, encoding));
            } catch (UnsupportedEncodingException uee) {
                throw new ArgumentException("Unsupported encoding in call to URLDecode:\n  " + uee, this);
            }
        }

        // Reached only when at least one argument is not a StringExpression.
        throw new ArgumentException("Arguments to URLDecode must both be strings, with the second " + "being a valid encoding type.", this);
    }
}
