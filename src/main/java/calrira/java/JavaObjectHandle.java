package calrira.java;

import calrira.expr.ExpressionNode;
import calrira.expr.Expression;
import calrira.expr.HashingExpression;
import calrira.object.Formattable;

/**
 * This is an Expression node type that contains an underlying Java
 * object.  It allows the retrieval of the raw Java object.
 */
public interface JavaObjectHandle extends Formattable,
                                          Expression,
                                          ExpressionNode,
                                          HashingExpression {
    public Object getObject();
}
