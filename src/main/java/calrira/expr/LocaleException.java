/*
 * ExpressionException subtype carrying a message and the offending expression.
 */
package calrira.expr;

public class LocaleException extends ExpressionException {
   public LocaleException(String s, Expression ex) {
      super(s, ex);
   }
}
