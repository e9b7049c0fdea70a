package calrira.units;

import java.util.Enumeration;

/** Static methods for units that return enumerations. */
public class UnitEnumerations {
    
    /** Return an enumeration of all units in registry that conform to unit.
        Returns an enumeration with String values. */
    public static Enumeration conformingUnits(Unit unit, UnitRegistry registry) {
        // The enumeration walks the registry lazily, so it sees the registry as it is while being
        // iterated.
        return new ConformingUnitEnumerator(unit, registry);
    }
}
