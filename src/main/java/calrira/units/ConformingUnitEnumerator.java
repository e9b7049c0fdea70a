package calrira.units;

import java.util.Enumeration;

/**
 * This enumerator looks one name ahead: nextName always holds the next conforming name, or null
 * when there are none left.
 */
public class ConformingUnitEnumerator implements Enumeration {

    private Unit unit;
    private UnitRegistry catalog;
    private Enumeration keys;

    /** next conforming unit name, or null if there is none */
    private String nextName;

    /** Enumerates the names of units in catalog that conform to unit. */
    public ConformingUnitEnumerator(Unit unit, UnitRegistry catalog) {
        this.unit = unit;
        this.catalog = catalog;
        this.keys = catalog.getUnitNames();
        // The lookahead is filled before first use, so hasMoreElements is accurate immediately.
        this.nextName = findNextMatch();
    }

    /** advances keys to the next conforming unit */
    private String findNextMatch() {
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            Unit test =  catalog.getUnit(key);
            // areConformal dereferences test, so a key whose getUnit returns null would throw
            // here.
            if (UnitMath.areConformal(unit, test)) {       
                return key;
            }
        }
        // couldn't find a conforming name... return null...
        return null;
    }

    /** returns true iff there are more keys to be retrieved */
    public boolean hasMoreElements() {
        return nextName != null;
    }

    public String takeNext() {
        // After exhaustion this returns null repeatedly instead of throwing
        // NoSuchElementException.
        String returnValue = nextName;
        nextName = findNextMatch();
        return returnValue;
    }

    // required for interface Enumeration
    public Object nextElement() {
        return takeNext();
    }
}
