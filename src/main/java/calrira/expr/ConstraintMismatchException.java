package calrira.expr;

/**
 * Thrown when a variable is declared with a constraint name that is not known.
 */
public class ConstraintMismatchException extends ExpressionException {
   /**
    * ex is passed on to ExpressionException with the message.
    */
   public ConstraintMismatchException(String name, Expression ex) {
      super("Unknown constraint: " + name, ex);
   }
}
