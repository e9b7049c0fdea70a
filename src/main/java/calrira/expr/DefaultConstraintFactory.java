package calrira.expr;

import calrira.object.Formattable;
import calrira.units.ScopeTable;
import calrira.units.VectorScopeTable;
import java.util.Vector;

//########################################################################
//########################################################################
//##  C L A S S  D E F A U L T  C O N S T R A I N T  F A C T O R Y
//########################################################################
//########################################################################

public class DefaultConstraintFactory implements SymbolTable {
  /**
   * Holds named unit tables that are searched by findSymbol.
   */
  private ScopeTable units = new VectorScopeTable();


  public AssignmentListener findSymbol(final String name) {
    AssignmentListener ac = (AssignmentListener) units.get(name);

    // Unknown names get a new isA constraint.
	if (ac == null) {
      ac = new IsAConstraint(name);
    }

    return ac;
  }


  public void addConstraintSource(final calrira.units.NamedTable nt) {
    units.addDefinition(nt);
  }


  public void addImport(String importName) {
    // The call removes the named interface, even though the method is called addImport.
    units.removeInterface(importName);
  }


  public Vector resolveAll(final Vector spaces) throws ConstraintMismatchException {
    Vector accessors = null;

    // A null or empty list yields null, not an empty Vector.
    if ((spaces != null) && (spaces.size() > 0)) {
      final int num = spaces.size();
      accessors = new Vector(num);

      for (int i = 0; i < num; i++) {
        final String spaceName = (String)spaces.elementAt(i);
        // The result keeps the order of the names in spaces.
        final AssignmentListener ac = findSymbol(spaceName);

		if (ac == null) {
		  throw new ConstraintMismatchException(spaceName, null);
		}

        accessors.addElement(ac);
      }
    }

    return accessors;
  }


  /**
   * A constraint which requires that a value returns true to
   * isA(typeName).
   */
  private static class IsAConstraint implements AssignmentListener {
    private String typeName;

    private IsAConstraint(String typeName) {
      this.typeName = typeName;
    }


    /**
     * Invokes the isA method on the Object to enforce the constraint.
     */
    public void validate(Expression o) throws NamedExpression {
      if (!isInstance(o))
        throw new NamedExpression("Constraint not met--item does not return true to isA(" + typeName + ")", o);
    }


    public boolean isInstance(Expression o) {
      // Only Formattable values can satisfy the constraint. Anything else fails.
      if (o instanceof Formattable) {
        return ((Formattable) o).matchesName(typeName);
      }

      return false;
    }


    public String getDescription() {
      return "Object must be an object of type " + typeName;
    }
  }
}
