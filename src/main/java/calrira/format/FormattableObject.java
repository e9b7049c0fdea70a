package calrira.format;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/**
 * A printable record: child 0 is its name, the other children are the
 * declarations (IndexExpression) of its fields, whose current values
 * getMemberValue returns.
 */
public interface FormattableObject extends Expression {
  public Expression getMemberValue(String name, Environment env) throws ExpressionException;
}
