/*
 * A concrete ExpressionException that carries only the message and the offending expression.
 */
package calrira.expr;

public class SimpleExpressionException extends ExpressionException {

   public SimpleExpressionException(String message, Expression e) {
      super(message, e);
   }

}
