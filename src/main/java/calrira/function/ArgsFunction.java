package calrira.function;

import calrira.expr.ArrayUtils;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

class ArgsFunction extends ElementwiseFunction {
    private final BuiltinFunctions builtinFunctions;

    ArgsFunction(BuiltinFunctions builtinFunctions, boolean pure) throws ExpressionException {
        super(pure);

	// Bind the builtin function module (from the constructor argument)
	// to a reference of the enclosing class.
        this.builtinFunctions = builtinFunctions;
    }

    /**
     * Each element is turned into a list by the shared array helper; any error it raises passes
     * through unchanged.
     */
    protected Expression applyElement(Environment env, Expression arg) throws ExpressionException {
        return ArrayUtils.toList(arg, env);
    }

}
