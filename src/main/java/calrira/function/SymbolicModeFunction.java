package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.ConditionEvaluator;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionException3;
import calrira.expr.VoidValue;

/**
 * Switches the environment between symbolic and normal evaluation, and keeps the formatter's
 * undefined-symbol display in step with it.
 */
class SymbolicModeFunction extends ElementwiseFunction {

	/** The builtin functions class for this function. */
	private final BuiltinFunctions builtinFunctions;

    /**
     * Construct a symbolicMode function.
     *
     * @param builtinFunctions the builtin function instance that constructed this instance.
     * @param lazy             flag passed on to the superclass constructor.
     */
    SymbolicModeFunction(final BuiltinFunctions builtinFunctions, final boolean lazy) throws ArgumentException, ExpressionException3 {
    	super(lazy);
    	this.builtinFunctions = builtinFunctions;
    }

    protected Expression applyElement(final Environment env, final Expression arg) throws ArgumentException, ExpressionException3 {
        // The security check runs before the argument is evaluated, so a restricted environment is
        // refused before anything is changed.
        env.getSecurityHelper().checkGlobalFlags();

        try {
            final boolean sym = ConditionEvaluator.isTrue(env, arg);

            env.setSymbolicMode(sym);
            // SHOW_UNDEFINED_SYMBOLS is always the inverse of the mode. In symbolic mode undefined
            // symbols are expected and are not flagged.
            env.getExpressionFormatterManager().getDefaultFormatter().getDefaultOptions().setOption("SHOW_UNDEFINED_SYMBOLS", !sym);

            return VoidValue.VOID;
        } catch (final ExpressionException ee) {
            // Any evaluation failure is reported as a non-boolean argument, and neither the mode
            // nor the option is changed.
            throw new ArgumentException("Argument to symbolicMode[x] should be boolean.", arg);
        }
    }


}
