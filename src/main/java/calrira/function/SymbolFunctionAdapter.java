package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/**
 * An adapter class for a one-argument function whose doMethod is
 * called with the value of the "this" symbol from the environment
 * and the first child of the argument.
 *
 */
public abstract class SymbolFunctionAdapter extends AbstractFunctionDefinition {
    public SymbolFunctionAdapter(boolean pure) {
        super(1, pure);
    }

    /**
     * The object comes from the "this" symbol in the environment and the argument comes from the
     * first child of the call.
     */
    public Expression callFunction(final Environment env, final Expression o) throws ExpressionException {
        // Get the "this" symbol from the environment
        Expression p = env.getSymbolDefinition("this", false).getValue();
        Expression q = o.getChild(0);

        return doMethod(env, p, q);
    }

    protected abstract Expression doMethod(final Environment env, final Expression a1, final Expression a2) throws ExpressionException;
}
