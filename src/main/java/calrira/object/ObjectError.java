/*
 * Expression error for object-related failures, carrying a message and a context expression.
 */
package calrira.object;

import calrira.expr.Expression;
import calrira.expr.ExpressionException;

public class ObjectError extends ExpressionException {
   public ObjectError(String _msg, Expression _context) {
      super(_msg,_context);
   }
}
