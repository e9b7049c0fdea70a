/*
 * Converts each element to a number and renders it with TextUtils.formatSuperscriptNumber as a
 * string constant. A conversion failure is swallowed so that control reaches one
 * ArgumentException, which shows the formatted argument.
 */
package calrira.function;

import calrira.core.CalriraNumber;
import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringConstant;
import calrira.text.TextUtils;

class ToUnicodeSuperscriptFunction extends ElementwiseFunction {

    private final MathFunctionSource owner;

    ToUnicodeSuperscriptFunction(final MathFunctionSource owner, final boolean cacheable) throws ArgumentException {
        super(cacheable);
        this.owner = owner;
    }

    @Override
    protected Expression applyElement(Environment env, Expression arg) throws ArgumentException {
        try {
            // Only a ConformalityError from this conversion is caught; errors from the formatter
            // propagate unchanged.
            CalriraNumber fn = BuiltinFunctions.asNumber(arg);
            return new StringConstant(TextUtils.formatSuperscriptNumber(fn));
        }
        catch (ConformalityError ignored) {
        }

        // The error is attached to this function, not to the argument, although the argument text
        // is included.
        throw new ArgumentException("toUnicodeSuperscript[num] requires an integer argument.  " +
                        "Argument was " + env.format(arg), this);
    }
}
