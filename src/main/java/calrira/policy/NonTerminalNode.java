/*
 * A named group that stores its own children: leaf nodes in a table keyed by name, and groups in a
 * list. implies checks equality, then direct membership, then asks each child group, so membership
 * passes down through nested groups. addChild rejects a group that already implies this node,
 * which keeps the hierarchy acyclic. Both stores are created on the first add, and until then the
 * child enumerations return null.
 */
package calrira.policy;

import calrira.errors.ErrorLog;
import calrira.errors.ErrorSeverity;
import calrira.errors.ErrorType;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public abstract class
NonTerminalNode
  extends BaseExpression
  implements GroupNode
{
    /**
     * Leaf children keyed by name; a name holds at most one child.
     */
    private Hashtable terminalChildren = null;
    /**
     * Group children in the order added.
     */
    private Vector containerChildren = null;
  
    NonTerminalNode(String name)
    {
	super(name);
    }

    public boolean
    isGroup()
    {
	return true;
    }
  
    public boolean
    implies(ExpressionNode en)
    {
	// Every node implies itself via equals, which ContainerGroup widens to any same-named
	// PolicyGroup.
	if (super.implies(en)) {
	    return true;
	}

	if (en.isGroup()) {
	    if (containerChildren == null) {
		return false;
	    }
  	    if (containerChildren.contains(en)) {
		return true;
	    }
	} else {
	    if (terminalChildren != null &&
		terminalChildren.containsKey(en.getName())) {
		return true;
	    }
	}

	if (containerChildren == null) {
	    return false;
	}

	/* Since the group may contain the node through
	 * a lower-level group, we must continue searching. */
	int limit = containerChildren.size();
	// The size is read once; if the list shrinks meanwhile, elementAt throws, and that index is
	// logged and skipped.
	for (int i=0;i<limit;i++) {
	    try {
		if (((GroupNode)containerChildren.elementAt(i)).
		    implies(en)) {
		    return true;
		}
	    } catch (ArrayIndexOutOfBoundsException e) {
		ErrorLog.log("NonTerminalNode.implies",
			     ErrorType.GENERAL, ErrorSeverity.ERROR,
			     "NonTerminalNode.implies: Concurrent" +
			     " modification of " + getName());
	    }
	}
	return false;
    }

    
    public void
    addChild(ExpressionNode expr)
	throws GroupException
    {
      checkAddChild(expr);

      // isGroup picks the store, so a node must report the same value on add and on remove.
      if (expr.isGroup()) {
	addToContainerChildren((GroupNode)expr);
      } else {
	addToTerminalChildren(expr);
      }
    }

    protected void
    checkAddChild(ExpressionNode expr) 
      throws CyclicGroupException
    {
      // A group that already implies this node would make each contain the other. Example: with A
      // containing B, B.addChild(A) finds A.implies(B) true and throws.
      if (expr.isGroup() &&
	  expr.implies(this)) {
	String errMsg = "NonTerminalNode.addChild: " +
	  "attempted to add group " + getName() + " to a group " +
	  "which would cause " + expr.getName() + " to contain itself.";
	ErrorLog.log("NonTerminalNode.addChild",
		     ErrorType.GENERAL,
		     ErrorSeverity.ERROR,
		     errMsg);
       throw new CyclicGroupException(errMsg);
     }
    }
	
    public void
    removeChild(ExpressionNode expr)
	throws GroupException
    {
	// A child that is not present is logged and raises GroupException, leaving the node unchanged.
	if (expr.isGroup()) {
	    removeFromContainerChildren((GroupNode)expr);
	} else {
	    removeFromTerminalChildren(expr);
	}
    }

    /**
     * Returns an enumeration of the group children of this node,
     * or null if there are none.
     */
    public Enumeration
    getChildren()
    {
	if (containerChildren == null) {
	    return null;
	}
	return containerChildren.elements();
    }

    /**
     * Returns an enumeration of the terminal children of this group,
     * or null if there are none.
     */
    public Enumeration
    getTerminalChildren()
    {
	if (terminalChildren == null) {
	    return null;
	}
	return terminalChildren.elements();
    }


    private void
    addToContainerChildren(GroupNode expr)
    {
	if (containerChildren == null) {
	    initContainerChildren();
	}
	// indexOf uses equals, so an equal but distinct group, such as a same-named ContainerGroup, is
	// found.
	int i = containerChildren.indexOf(expr);
	if (i == -1) {
	    containerChildren.addElement(expr);
	} else {
	    // The identical object is already present, so a repeat add is a no-op.
	    if ((GroupNode)containerChildren.elementAt(i) == expr) {
		return;
	    }
	    ErrorLog.log("NonTerminalNode.addToContainerChildren",
			 ErrorType.GENERAL,
			 ErrorSeverity.ERROR,
			 "NonTerminalNode.addToContainerChildren: " +
			 "replacing child of " + getName() + " with " +
			 "different child " + expr.getName() + ".");
	    // A different but equal object replaces the old one in its slot.
	    containerChildren.setElementAt(expr,i);
	}
    }

    private void
    removeFromContainerChildren(GroupNode expr)
	throws GroupException
    {
	if (containerChildren != null) {
	    if (containerChildren.removeElement(expr)) {
		return;
	    }
	}

	String errMsg = "NonTerminalNode.removeFromContainerChildren: " +
		 "Attempted to remove nonexistent child node " +
		 expr.getName() + " from " + getName();
	ErrorLog.log("NonTerminalNode.removeFromContainerChildren",
		     ErrorType.GENERAL, ErrorSeverity.ERROR,
		     errMsg);
	throw new GroupException(errMsg);
    }

    private void
    removeFromTerminalChildren(ExpressionNode expr)
	throws GroupException
    {
	if (terminalChildren != null) {
	    // Leaves are removed by name, so any node with that name removes the stored child.
	    if (terminalChildren.remove(expr.getName()) != null) {
		return;
	    }
	}

	String errMsg = "NonTerminalNode.removeFromTerminalChildren: " +
		 "Attempted to remove nonexistent child node " +
		 expr.getName() + " from " + getName();
	ErrorLog.log("NonTerminalNode.removeFromTerminalChildren",
		     ErrorType.GENERAL, ErrorSeverity.ERROR,
		     errMsg);
	throw new GroupException(errMsg);
    }

    private void
    initContainerChildren()
    {
	containerChildren = new Vector(1);
    }

    private void
    addToTerminalChildren(ExpressionNode expr)
    {
	ExpressionNode old = null;
	if (terminalChildren == null) {
	    initTerminalChildren();
	} else {
	    old = 
		(ExpressionNode)terminalChildren.get(expr.getName());
	}
	// Re-adding the same object skips the put; a different node under the same name replaces the
	// old one after logging.
	if (expr != old) {
	    if (old != null) {
		ErrorLog.log("NonTerminalNode.addToTerminalChildren",
			     ErrorType.GENERAL,
			     ErrorSeverity.ERROR,
			     "NonTerminalNode.addToTerminalChildren: " +
			     "replacing child of " + getName() + " with " +
			     "different child " + expr.getName() + ".");
	    }
	    terminalChildren.put(expr.getName(),expr);
	}
    }

    private void
    initTerminalChildren()
    {
	terminalChildren = new Hashtable(5);
    }
}
