package calrira.expr;

/**
 * addChild can throw NamedExpression, so that type is an exception type.
 */
public interface AssignmentListener {
   boolean containsChild(Expression ex);
   String getLabel();

   void addChild(Expression ex) throws NamedExpression;
}
