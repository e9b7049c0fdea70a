package calrira.expr;

/**
 * This is thrown when a requested child expression does not exist.
 */
public class ExpressionException2 extends ExpressionException {


  public ExpressionException2(final String s, final Expression ce) {
    super(s, ce);
  }
}
