package calrira.units;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/** A smart registry of unit types.  It will keep track of the standard
    units for each unit type and will give good string value for unit types.
*/
public class UnitTypeRegistry implements DimensionRegistry {

    /** name -> DimensionList */
    private Hashtable units = new Hashtable();

    /** A sorted list of the units currently in the table.  The table is
        sorted by the unit types, which is a somewhat abritrary, but effective
        way to make sure similar units are all right next to each other.
        Each element of sortedEntries is a UnitEntry.  This field is also
        used for the getDimensionName lookup. */
    private Vector sortedEntries = new Vector();


    /** returns the dimension list for the name, or null. */
    public DimensionList getDimension(String symbol) {
        // Null both when the name was never registered and when it was registered with a null
        // value, since Hashtable cannot hold null values.
        return (DimensionList) units.get(symbol);
    }

    /** returns the canonical name of the symbol */
    public String getDimensionName(DimensionList type) {
        int position;
        try {
            // With throwIfMatches false a match never throws, so the catch below is only there to
            // satisfy the checked exception.
            position = findIndex(type, false);
        }
        catch (DuplicateUnitException due) {
            return null;  // this shouldn't happen
        }
        // findIndex returns the insertion point when there is no match, which can be one past the
        // last entry, for example 3 for a three-entry list.
        if (position >= sortedEntries.size()) {
            return null;
        }
        UnitEntry entry = (UnitEntry) sortedEntries.elementAt(position);
        // An in-range insertion point holds a neighbouring entry rather than a match, so equality
        // is checked again before its name is used.
        if (DimensionMath.equal(entry.getUnit(), type)) {
            return entry.getName();
        }
        else {
            return null;
        }
    }


    /** returns the symbol to be shown to the user */
    public String getDimensionSymbol(DimensionList type) {
        String symbol = getDimensionName(type);
        if (symbol == null) {
            // Callers always get a displayable string, never null.
            return "unknown unit type";
        }
        else {
            return symbol;
        }
    }
    
    /** returns an enumeration of all the symbols in this registry */
    public Enumeration getDimensionNames() {
        // Keys come out in Hashtable order, not the sorted order of sortedEntries.
        return units.keys();
    }

    /** puts a value into the table.  May throw a DuplicateUnitException. */
    public void putDimension(String name, DimensionList type) throws DuplicateUnitException {
        // A duplicate name is rejected here, before the table changes.
        if (units.get(name) == null) {
            units.put(name, type);
            // If a different name with an equal dimension list already exists, this throws after
            // units was updated, so the name stays in units but is missing from sortedEntries.
            insertSorted(name, type);
        }
        else {
            throw new DuplicateUnitException();
        }
    }

    /** insert an entry into the vector of sortedEntries */
    private void insertSorted(String name, DimensionList type) 
        throws DuplicateUnitException {

        // Binary search keeps sortedEntries ordered by DimensionMath.compare, and findIndex and
        // getDimensionName rely on that order.
        int position = findIndex(type, true);

        // insert
        sortedEntries.insertElementAt(new UnitEntry(name, type), position);
    }

    /** find either an entry in the sortedEntries of a similar unit already,
        or find the place where we should enter #type into the list. The
        semantics differ depending on the parameter throwIfMatches */
    private int findIndex(DimensionList type, boolean throwIfMatches) 
        throws DuplicateUnitException {

        int bottom = 0;
        int top = sortedEntries.size() - 1;

        while (bottom <= top) {
            // Integer midpoint; with bottom 0 and top 4 this probes entry 2.
            int mid = (top + bottom) / 2;
            int comparison = DimensionMath.compare(type, ((UnitEntry) sortedEntries.elementAt(mid)).getUnit());
            if (comparison == 0) {
                if (throwIfMatches) {
                    throw new DuplicateUnitException();
                }
                else {
                    return mid;
                }
            }
            else if (comparison < 0) {
                top = mid - 1;
            }
            else if (comparison > 0) {
                bottom = mid + 1;
            }
        }

        // The units are not in the table.  When they eventually
        // get added, they will be added at this position.
        return bottom;
    }

    /** Contains a name and unit pairing */
    private static class UnitEntry {
        private DimensionList unit;
        private String name;

        private UnitEntry(String name, DimensionList unit) {
            this.name = name;
            this.unit = unit;
        }

        private String getName() {
            return name;
        }

        private DimensionList getUnit() {
            return unit;
        }
    }
}
