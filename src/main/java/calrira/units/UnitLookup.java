package calrira.units;

import java.util.Enumeration;

/** Common interface for looking up units in the units package. */
public interface UnitLookup {

    /** returns a text string giving the name of this table */
    public String getName();

    /** Returns the Unit object corresponding to the given symbol or 
        null if the symbol isn't in this table. */
    public Unit getUnit(String symbol);


    /** Returns an enumeration of all the names of
    units held by this table. */
    public Enumeration getUnitNames();
}
