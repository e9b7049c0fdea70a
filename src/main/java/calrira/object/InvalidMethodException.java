/*
 * Expression error naming an invalid method, carrying the offending expression as context.
 */
package calrira.object;

import calrira.expr.Expression;
import calrira.expr.ExpressionException;

public class InvalidMethodException extends ExpressionException {
   public InvalidMethodException(String _name,Expression _context) {
     super("Invalid method: "+_name,_context);
   }
}
