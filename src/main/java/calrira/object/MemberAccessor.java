package calrira.object;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/**
 * Access to the members of an object through an ObjectContext.
 */
public interface MemberAccessor {
   public void setContext(ObjectContext _newContext);
   public void removeMember(String _name);
   public Expression assign(String _name, Expression _value, Environment env) throws ExpressionException;
}
