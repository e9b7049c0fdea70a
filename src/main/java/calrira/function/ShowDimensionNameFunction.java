package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.ConditionEvaluator;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionException3;
import calrira.expr.VoidValue;

/**
 * Turns on or off the display of dimension names in the default formatter options.
 */
class ShowDimensionNameFunction extends ElementwiseFunction {

	/** The builtin functions class for this function. */
	private final BuiltinFunctions builtinFunctions;

    /**
     * Construct a showDimensionName function.
     *
     * @param builtinFunctions the builtin function instance that constructed this instance.
     * @param lazy             flag passed on to the superclass constructor.
     */
    ShowDimensionNameFunction(final BuiltinFunctions builtinFunctions, final boolean lazy) throws ArgumentException, ExpressionException3 {
    	super(lazy);
    	this.builtinFunctions = builtinFunctions;
    }

    protected Expression applyElement(final Environment env, final Expression arg) throws ArgumentException, ExpressionException3 {
        // The security check comes first, so a denied call leaves the formatter option unchanged.
        env.getSecurityHelper().checkGlobalFlags();

        try {
            final boolean sym = ConditionEvaluator.isTrue(env, arg);

            // The option is changed on the shared default options, so it affects all later
            // formatting through this formatter.
            env.getExpressionFormatterManager().getDefaultFormatter().getDefaultOptions().setOption("SHOW_DIMENSION_NAME", sym);

            return VoidValue.VOID;
        } catch (final ExpressionException ee) {
            // Any failure to evaluate the argument as a condition is reported as a non-boolean
            // argument.
            throw new ArgumentException("Argument to showDimensionName[x] should be boolean.", arg);
        }
    }


}
