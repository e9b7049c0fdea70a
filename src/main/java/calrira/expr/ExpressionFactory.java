package calrira.expr;

/**
 * This interface is used to store a factory for making expressions.  It
 * accepts an object and returns the constructed expression.  Some constructed
 * expressions may be independent of the source object and other values may
 * depend on the source object.
 *
 */
public interface ExpressionFactory {

    /**
     * The meaning of orig is up to each implementation; IdentityExpressionFactory requires it to
     * be an Expression.
     */
    public Expression makeExpression(Object orig, Environment env)
        throws ExpressionException;

}
