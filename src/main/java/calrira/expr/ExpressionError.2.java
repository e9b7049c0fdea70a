package calrira.expr;

/**
 * Adds no behaviour and passes the message and expression to ExpressionException.
 */
public class ExpressionError extends ExpressionException {
    
    public ExpressionError(String str, Expression expr) {
      super(str, expr);
    }
  
}
