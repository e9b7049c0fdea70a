package calrira.io;

import calrira.expr.ExpressionException;
import calrira.expr.Expression;

/**
 * An expression exception raised by I/O failures.
 */
public class IoExpressionException extends ExpressionException {
  /**
   * Creates a new exception.
   *
   * @param message A human-readable message describing what happened
   * @param expr    The expression under evaluation when the error happened.
   */
  public IoExpressionException(String message, Expression expr) {
    // The message and the expression under evaluation are handed unchanged to ExpressionException.
    super(message, expr);
  }

}
