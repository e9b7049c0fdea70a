/*
 * Expression error for reading or assigning a member of a non-object value.
 */
package calrira.object;

import calrira.expr.Expression;
import calrira.expr.ExpressionException;

public class ObjectAccessException extends ExpressionException {
public ObjectAccessException(String _msg, Expression _context) {
      super(_msg,_context);
   }
}
