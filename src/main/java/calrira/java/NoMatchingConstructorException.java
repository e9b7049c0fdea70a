package calrira.java;

import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/**
 * Raised when no constructor of a Java class accepts the given arguments.
 */
public class NoMatchingConstructorException extends ExpressionException {
    /**
     * Adds nothing to ExpressionException; the type alone marks this failure.
     */
    public NoMatchingConstructorException(String msg, Expression context) {
        super(msg, context);
    }
}
