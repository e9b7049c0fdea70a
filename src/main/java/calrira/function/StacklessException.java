package calrira.function;

import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/**
 * An ExpressionException that does not record a stack trace.
 */
public class StacklessException extends ExpressionException
{
    public StacklessException(String message, Expression expr)
    {
        super(message, expr);
    }
    /**
     * Returning this without filling in the stack skips the cost of capturing a trace.
     */
    public Throwable fillInStackTrace()
    {
        return this;
    }
}
