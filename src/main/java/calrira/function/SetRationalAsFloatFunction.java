/*
 * Sets the RATIONAL_AS_FLOAT option of the environment's default formatter from the truth of the
 * argument after a global security flag check, and returns VOID because changing these shared
 * formatter options is its only effect.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.ConditionEvaluator;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionException3;
import calrira.expr.VoidValue;

class SetRationalAsFloatFunction extends ElementwiseFunction {
    private final BuiltinFunctions builtinFunctions;

    SetRationalAsFloatFunction(BuiltinFunctions builtinFunctions, boolean pure) throws ArgumentException, ExpressionException3 {
        super(pure);

	// Bind the builtin function module (from the constructor argument)
	// to a reference of the enclosing class.
        this.builtinFunctions = builtinFunctions;
    }

    protected Expression applyElement(Environment env, Expression arg) throws ArgumentException, ExpressionException3 {
        // Runs before the option is touched, so if the check throws, the formatter stays
        // unchanged.
        env.getSecurityHelper().checkGlobalFlags();

        try {
            boolean b = ConditionEvaluator.isTrue(env, arg);

            // The boolean is stored directly, unlike setEngineering, which maps its flag to 2 or
            // 1.
            env.getExpressionFormatterManager().getDefaultFormatter().getDefaultOptions().setOption("RATIONAL_AS_FLOAT", b);
        } catch (ExpressionException e) {
            throw new ArgumentException("Argument to rationalAsFloat[x] should be boolean.", arg);
        }

        return VoidValue.VOID;
    }
}
