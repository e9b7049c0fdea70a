/*
 * Turns the boolean argument of setEngineering into the ENGINEERING option of the environment's
 * default formatter after a global security flag check, and returns VOID because its only effect
 * is this change to shared formatter options.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.ConditionEvaluator;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionException3;
import calrira.expr.VoidValue;

class SetEngineeringFunction extends ElementwiseFunction {
    private final BuiltinFunctions builtinFunctions;

    SetEngineeringFunction(BuiltinFunctions builtinFunctions, boolean pure) throws ArgumentException, ExpressionException3 {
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

            // Engineering option value: 2 when true, 1 when false
            int mode = b ? 2 : 1;

            env.getExpressionFormatterManager().getDefaultFormatter().getDefaultOptions().setOption("ENGINEERING", mode);
        } catch (ExpressionException e) {
            throw new ArgumentException("Argument to setEngineering[x] should be boolean.", arg);
        }

        return VoidValue.VOID;
    }
}
