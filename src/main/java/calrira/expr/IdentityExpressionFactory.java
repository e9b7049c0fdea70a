package calrira.expr;

/**
 * This class defines an ExpressionFactory that expects to be passed in an
 * Expression as its argument and returns the argument as the result.
 */
public class IdentityExpressionFactory implements ExpressionFactory {

    /**
     * Shared stateless instance; the class keeps no state, so one copy serves all callers.
     */
    public static final IdentityExpressionFactory INSTANCE =
            new IdentityExpressionFactory();

    /**
     * Returns the passed-in expression unchanged.
     * @param source The expression to return
     * @return The expression that was passed in.
     */
    public Expression identity(Expression source, Environment env) {
        return source;
    }

    public Expression makeExpression(Object orig, Environment env)
                                throws ExpressionException {
        // Cast the object to an Expression
        return identity((Expression) orig, env);
    }
}
