package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.ArrayExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringConstant;
import calrira.object.Formattable;

import java.util.Enumeration;

/**
 * Returns the formatted method descriptors of an object as an array of strings.
 */
class MethodsFunction extends ElementwiseFunction {

	/** The builtin functions class for this function. */
	private final BuiltinFunctions builtinFunctions;

    /**
     * Construct a methods function.
     *
     * @param builtinFunctions the builtin function instance that constructed this instance.
     * @param lazy             flag passed on to the superclass constructor.
     */
    MethodsFunction(final BuiltinFunctions builtinFunctions, final boolean lazy) throws ExpressionException {
    	super(lazy);
    	this.builtinFunctions = builtinFunctions;
    }

    protected Expression applyElement(final Environment env, final Expression arg) throws ExpressionException {
        // Only Formattable values carry methods. Anything else is rejected, and the error cites
        // this function rather than the argument.
        if (!(arg instanceof Formattable)) {
            throw new ArgumentException("Argument to methods is not an object.  Object was " +
                                    env.format(arg), this);
        }

        final ArrayExpression result = new ArrayExpression(0);

        final Formattable arg2 = (Formattable) arg;
        final FunctionLookup lookup = arg2.getFunctions(env);
        // A null lookup or a null enumeration yields an empty array rather than an error.
        if (lookup != null) {
            final Enumeration methods = lookup.listFunctions();
            if (methods != null) {
                while (methods.hasMoreElements()) {
                    final FunctionDescriptor method = (FunctionDescriptor) methods.nextElement();
                    // Each entry is prefixed with a newline.
                    result.addChild(new StringConstant("\n" + env.format(method)));
                }
            }
        }

        // The entries are sorted lexically before being returned.
        Sorter.sort(result, CollatorOrderer.getDefault(), env, null);

        return result;
    }


}
