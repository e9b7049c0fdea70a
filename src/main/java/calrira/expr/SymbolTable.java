package calrira.expr;

import calrira.units.NamedTable;
import java.util.Vector;

/**
 * A symbol table interface.  This interface let's Calrira find an AssignmentListener for a
 * named variable.
 */

public interface SymbolTable {
    /**
     * Try to find a symbol by the given name.
     *
     * @param name The name of a symbol to search for.
     *
     * @return An AssignmentListener representing the named storage slot.
     */
    public AssignmentListener findSymbol(String name);

    /**
     * May throw ConstraintMismatchException while resolving the given symbols.
     */
    public Vector resolveAll(Vector v) throws ConstraintMismatchException;


    /**
     * This adds a NamedTable object into this SymbolTable.
     *
     * @param table The table of units to add.
     */
    public void addConstraintSource(NamedTable table);

	/**
	 * Records a module to import into this table.
	 */
	public void addImport(String module);
}
