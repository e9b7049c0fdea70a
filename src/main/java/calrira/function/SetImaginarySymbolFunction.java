/*
 * Sets the IMAGINARY_NUMBER_SUFFIX option of the environment's default formatter to the given
 * string after a global security flag check, and returns VOID since the change to shared formatter
 * options is its only effect.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException3;
import calrira.expr.StringExpression;
import calrira.expr.VoidValue;

class SetImaginarySymbolFunction extends ElementwiseFunction {
    private final BuiltinFunctions builtinFunctions;

    SetImaginarySymbolFunction(BuiltinFunctions builtinFunctions, boolean pure) throws ArgumentException, ExpressionException3 {
        super(pure);

	// Bind the builtin function module (from the constructor argument)
	// to a reference of the enclosing class.
        this.builtinFunctions = builtinFunctions;
    }

    protected Expression applyElement(Environment env, Expression arg) throws ArgumentException, ExpressionException3 {
        // Checked first, so a rejected call never alters the suffix.
        env.getSecurityHelper().checkGlobalFlags();

        if (arg instanceof StringExpression) {
            // The text is stored as given, with no length or content check.
            env.getExpressionFormatterManager().getDefaultFormatter().getDefaultOptions().setOption("IMAGINARY_NUMBER_SUFFIX", ((StringExpression)arg).getText());
        } else {
            // A non-string argument, a number included, is rejected rather than turned into text.
            throw new ArgumentException("Argument to setImaginarySymbol[str] should be a string.", arg);
        }

        return VoidValue.VOID;
    }
}
