/*
 * Pairs a name with a FunctionDefinition so the function can be handled as a constant expression
 * value. Evaluating it yields the descriptor itself, its two children expose the name and the
 * wrapped function, and equivalence needs equal names plus an equivalent wrapped function. Every
 * calling-related query and invoke is passed straight to the wrapped definition, so the descriptor
 * behaves like the function it names.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.InvalidChildException;
import calrira.expr.StringConstant;
import calrira.pattern.Bindings;

/**
 * This represents a NAMED function.
 *
 */
public class FunctionDescriptor implements FunctionDefinition, FunctionHolder {
    /**
     * This constant has the same text as the type string that getTypeName returns.
     */
    public static final String FUNCTION_DESCRIPTOR_NAME = "FunctionDescriptor";

    private String name;
    /**
     * The wrapped definition; all parameter, purity and invocation queries are answered by it.
     */
    private FunctionDefinition function;

    public FunctionDescriptor(String name, FunctionDefinition function) {
        this.name = name;
        this.function = function;
    }

    public String getName() {
        return name;
    }

    public FunctionDefinition getFunction() {
        return function;
    }

    /**
     * A descriptor is already a value, so evaluating it returns the same object and does not call
     * the function.
     */
    public Expression evaluate(Environment env) {
        return this;
    }

    public int getChildCount() {
        return 2;
    }

    public Expression getChild(final int i) throws InvalidChildException {
        switch (i) {
            case 0:
                // A fresh StringConstant is built on every request, so repeated calls return
                // distinct objects with the same text.
                return new StringConstant(name);

            case 1:
                return function;

            default:
                throw new InvalidChildException("FunctionDescriptor:  requested invalid child " + i, this);
        }
    }

    public boolean isConstant() {
        return true;
    }

    /**
     * Identity short-cuts the check; otherwise name matching is exact and case-sensitive, and the
     * bindings and fold flag are handed unchanged to the wrapped function's own comparison.
     */
    public boolean isEquivalentTo(final Expression e, final Bindings b, final Environment env, final boolean fold) {
        if (this == e) {
            return true;
        }

        if (e instanceof FunctionDescriptor) {
            FunctionDescriptor fd = (FunctionDescriptor) e;

            // The other must be a FunctionDescriptor with the same name and
            // an equivalent function.
            return (this.name.equals(fd.getName()) &&
                    function.isEquivalentTo(fd.getFunction(), b, env, fold));
        }

        return false;
    }

    public String getTypeName() {
        return "FunctionDescriptor";
    }

    // These simply defer to the method described by this Descriptor.
    public int getParameterCount() {
        return function.getParameterCount();
    }

    public FunctionArgument getParameter(final int i) {
        return function.getParameter(i);
    }

    public String getReturnType() {
        return function.getReturnType();
    }

    public boolean getPure() {
        return function.getPure();
    }
    
    public boolean isCallable() {
        return function.isCallable();
    }

    public boolean getHasArguments() {
        return function.getHasArguments();
    }

    public Expression invoke(final Environment env2, final Expression b) throws ExpressionException {
        return function.invoke(env2, b);
    }
}
