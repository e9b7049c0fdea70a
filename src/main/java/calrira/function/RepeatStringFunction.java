/*
 * Implements repeat[str, times], returning the text produced by TextUtils.repeatString as a new
 * StringConstant. A non-string first argument or a non-integer count gives the general usage
 * error.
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

class RepeatStringFunction extends BinaryFunction {

    final private BuiltinFunctions builtinFunctions;

    RepeatStringFunction(BuiltinFunctions builtinFunctions, boolean lazy)
            throws ArgumentException {
        super(lazy);
        this.builtinFunctions = builtinFunctions;
    }

    @Override
    protected Expression doMethod(Environment env, Expression a, Expression b)
            throws ExpressionException {
        // Unlike padLeft, a non-string first argument is not formatted; it goes straight to the
        // usage error.
        if (a instanceof StringExpression) {
            try {
                // A non-integer count makes asInt throw ConformalityError, which leads to the
                // general message. A negative count gets its own message, while 0 is allowed and
                // passed on, so repeat["ab", 0] reaches repeatString with 0 and repeat["ab", 3]
                // with 3.
                int times = BuiltinFunctions.asInt(b);
                if (times < 0)
                    throw new ArgumentException("Second argument to repeat[str, times] must be a positive integer.  Value was " + times + ".", this);

                return new StringConstant(TextUtils.repeatString(((StringExpression) a).getText(), times));
            } catch (ConformalityError ce) {
                // This will be handled below.
            }
        }

        throw new ArgumentException("Arguments to repeat[str, times] must be [string, int].", this);
    }
}
