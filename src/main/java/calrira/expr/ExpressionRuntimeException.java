package calrira.expr;

/**
 * An exception class for Calrira expressions that don't need to have the full stack trace filled in.
 */
public abstract class ExpressionRuntimeException extends ExpressionException {

  /**
   * With no stack trace kept, the message and source expression are all a handler has to locate
   * the error.
   */
  public ExpressionRuntimeException(String message, Expression source) {
    super(message, source);
  }

  // Skips filling in the stack trace.
  public Throwable fillInStackTrace() {
    // Returning this without calling super leaves the stack trace empty, which makes construction
    // cheaper.
    return this;
  }

}
