package calrira.object;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.source.ObjectSource;

/**
 * The object manager: builds objects by type name from its ObjectSources.
 */
public interface MemberAccessor {
   public void addSource(ObjectSource _newSource);
   public void removeMember(String _name);
   public Expression create(String _name, Expression _args, Environment env) throws ExpressionException;
}
