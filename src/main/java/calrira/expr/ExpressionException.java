package calrira.expr;

import calrira.errors.CalriraException;

/** Subclass of CalriraException that also keeps track
 * of which Expression the error occurred in.
 */

public abstract class ExpressionException extends CalriraException {
   /**
    * The expression is kept for error reporting and may be null.
    */
   private Expression expression;

   public ExpressionException(String message, Expression expression) {
      super(message);
      this.expression = expression;
   }

   /** Return the expression that caused the error. */
   public Expression getExpression() {
      return expression;
   }
}
