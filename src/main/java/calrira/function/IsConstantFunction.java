package calrira.function;

import calrira.expr.BooleanValues;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/**
 * Reports whether an argument reduces to a constant value.
 */
class IsConstantFunction extends ElementwiseFunction {

	/** The builtin functions class for this function. */
	private final BuiltinFunctions builtinFunctions;

    /**
     * Construct an isConstant function.
     *
     * @param builtinFunctions the builtin function instance that constructed this instance.
     * @param lazy             flag passed on to the superclass constructor.
     */
    IsConstantFunction(final BuiltinFunctions builtinFunctions, final boolean lazy) throws ExpressionException {
    	super(lazy);
    	this.builtinFunctions = builtinFunctions;
    }

    /**
     * Unlike isArray and isDate, this evaluates the argument first, so the answer reflects the
     * evaluated value. Any error from evaluate propagates.
     */
    protected Expression applyElement(final Environment env, final Expression arg) throws ExpressionException {
        // The argument is evaluated and the constancy of the resulting expression is tested.
        final Expression value = arg.evaluate(env);
        return BooleanValues.of(value.isConstant());
    }


}
