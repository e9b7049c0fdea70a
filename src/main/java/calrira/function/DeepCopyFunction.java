package calrira.function;

import calrira.expr.DeepCopyable;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/**
 * Returns a fully deep copy of a copyable value. Any other value is returned as it is, shared and
 * not copied.
 */
class DeepCopyFunction extends ElementwiseFunction {

	/** The builtin functions class for this function. */
	private final BuiltinFunctions builtinFunctions;

    /**
     * Construct a deepCopy function.
     *
     * @param builtinFunctions the builtin function instance that constructed this instance.
     * @param lazy             flag passed on to the superclass constructor.
     */
    DeepCopyFunction(final BuiltinFunctions builtinFunctions, final boolean lazy) {
    	super(lazy);
    	this.builtinFunctions = builtinFunctions;
    }

    protected Expression applyElement(final Environment env, final Expression arg) throws ExpressionException {
        // Integer.MAX_VALUE is passed as the depth, so copying is not cut off at any practical
        // nesting level.
        if (arg instanceof DeepCopyable)
            return ((DeepCopyable) arg).deepCopy(Integer.MAX_VALUE);
        else
            return arg;
    }


}
