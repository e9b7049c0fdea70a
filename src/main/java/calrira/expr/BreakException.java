/*
 * Carries a break out to its loop; label is null for a plain break, and DoUntilLoop stops on a
 * null or matching label and rethrows otherwise.
 */
package calrira.expr;

/*
 * Exception thrown by a "break" statement.
 *
 */

public class BreakException extends ExpressionError {
  private String label;
 
  public BreakException(Expression expr) {
    super("Break statement used outside a loop", expr);
    this.label = null;
  }

  public BreakException(String label, Expression expr) {
    super("No corresponding loop for \"break " + label + "\" statement.", expr);
    this.label = label;
  }
  
  public String getLabel() {
    return label;
  }
}
