package calrira.expr;

/**
 * Raised for arguments that cannot be used, such as an index out of range.
 */
public class ArgumentException extends ExpressionException {
  // ************************ METHODS **********************************

  /**
   * The constructor which takes an optional message string and
   * Expression context
   */

    public ArgumentException(String message, Expression context) {
    super (message, context);
  }

}
