package calrira.expr;

/**
 * An expression exception that signals an internal error.
 */
public class ExpressionError extends ExpressionException {
  /**
   * Marks a failure inside the interpreter rather than in user input.
   */
  public ExpressionError(String s, Expression x) {
    super(s, x);
  }
}
