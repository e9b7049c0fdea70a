package calrira.expr;

/**
 * validate can throw NamedExpression, so that type is an exception type.
 */
public interface AssignmentListener {
   boolean isInstance(Expression ex);
   String getDescription();

   void validate(Expression ex) throws NamedExpression;
}
