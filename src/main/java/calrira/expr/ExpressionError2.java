/*
 * An exception type that only passes its message and source expression to ExpressionException.
 */
package calrira.expr;

public class ExpressionError2 extends ExpressionException {
    
    public ExpressionError2(String str, Expression expr) {
      super(str, expr);
    }
  
}
