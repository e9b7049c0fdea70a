/*
 * Base for fixed groups whose membership comes only from a subclass's implies test, not from
 * stored children. Any add or remove of a child is logged and rejected with a GroupException.
 * Every child, subgroup and member enumeration returns null, so callers must test for null before
 * iterating.
 */
package calrira.policy;

import calrira.errors.ErrorLog;
import calrira.errors.ErrorSeverity;
import calrira.errors.ErrorType;

import java.util.Enumeration;

public abstract class
AbstractGroup
  implements GroupNode, PolicyGroup
{
    public void
    addChild(ExpressionNode expr)
	throws GroupException
    {
	// The error is logged before the throw, so the rejected change is recorded even if the caller
	// ignores the exception.
	ErrorLog.log(getName() + ".addChild", ErrorType.GENERAL,
		     ErrorSeverity.ERROR,
		     getName() + "addChild: Attempted to add " +
		     expr.getName() + " to terminal group.");
	throw new GroupException(getName() + ".addChild: cannot alter.");
    }

    public void
    removeChild(ExpressionNode expr)
	throws GroupException
    {
	ErrorLog.log(getName() + ".removeChild", ErrorType.GENERAL,
		     ErrorSeverity.ERROR,
		     getName() + ".removeChild: Attempted to remove " +
		     expr.getName() + " from terminal group.");
	throw new GroupException(getName() + ".removeChild: cannot alter.");
    }

    public Enumeration
    getChildren()
    {
	return null;
    }

    public Enumeration
    getTerminalChildren()
    {
	return null;
    }

    public boolean isGroup() { return true; }

    public abstract boolean
    implies(ExpressionNode expr);

    public Enumeration getSubgroups()
    { return null; }

    public Enumeration getMembers()
    { return null; }

    public abstract String getName();
}
