/*
 * An expression exception that takes only a message and the expression it concerns.
 */
package calrira.expr;

public class InvalidChildException extends ExpressionException {


  public InvalidChildException(final String s, final Expression ce) {
    super(s, ce);
  }
}
