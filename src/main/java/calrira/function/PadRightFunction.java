/*
 * Implements padRight[str, width, padChar] through TextUtils.padRight, with the same checks in the
 * same order as padLeft. The first argument is used directly if it is a string and is formatted
 * otherwise. Width must convert to a non-negative int and padChar must be a one-character string.
 * Conversion failures and a non-string padChar fall through to the shared usage error.
 */
package calrira.function;

import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringConstant;
import calrira.expr.StringExpression;
import calrira.text.TextUtils;

class PadRightFunction extends AbstractThreeArgFunction {

    final private BuiltinFunctions builtinFunctions;

    PadRightFunction(BuiltinFunctions builtinFunctions, boolean lazy)
            throws ArgumentException {
        super(lazy);
        this.builtinFunctions = builtinFunctions;
    }

    @Override
    protected Expression doMethod(Environment env, Expression a, Expression b, Expression c)
            throws ExpressionException {
        String str;
        // Any non-string first argument, such as a number, is converted with env.format before
        // padding instead of causing an error.
        if (a instanceof StringExpression)
            str = ((StringExpression) a).getText();
        else
            str = env.format(a);

        if (c instanceof StringExpression) {
            try {
                int length = BuiltinFunctions.asInt(b);

                // Zero passes this check and reaches TextUtils.padRight; only values such as -1
                // are refused.
                if (length < 0)
                    throw new ArgumentException("Second argument to padRight[str, width, padChar] must be a positive integer.  Value was " + length + ".", this);

                String padStr = ((StringExpression) c).getText();

                // The length test and the codePointAt read below both come from TextUtils, so the
                // single pad character is taken as a code point. A two-character or empty padStr
                // is refused with its text quoted.
                if (TextUtils.length(padStr) != 1)
                    throw new ArgumentException("Third argument to padRight[str, width, padChar] must be a single-character string.  Value was \"" + padStr + "\".", this);

                return new StringConstant(TextUtils.padRight(str, length, TextUtils.codePointAt(padStr, 0)));
            } catch (ConformalityError ce) {
                // This will be handled below.
            }
        }

        // Reached when c is not a StringExpression or the width could not be converted.
        throw new ArgumentException("Arguments to padRight[str, width, padChar] must be [string, int, string].", this);
    }

}
