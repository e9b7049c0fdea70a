/*
 * An ExpressionException whose fillInStackTrace returns itself, so no stack trace is recorded.
 */
package calrira.expr;

/**
 * Stackless ExpressionException
 */


public class StacklessException extends ExpressionException {
	public StacklessException(String message, Expression expr) {
		super(message, expr);
	}
	public Throwable fillInStackTrace() {
		return this;
	}
}
