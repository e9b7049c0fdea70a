package calrira.object;

import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/**
 * Raised when a function lookup finds no function, or more than one, for a name and its
 * arguments.
 */
public class UnknownFunctionException extends ExpressionException {
   /**
    * The context expression is passed to ExpressionException unchanged.
    */
   public UnknownFunctionException(String _msg, Expression _context) {
      super(_msg,_context);
   }
}
