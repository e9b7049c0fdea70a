package calrira.graphics;

import calrira.units.SimpleUnit;
import calrira.units.Unit;

/**
 *  Holder for a Unit that describes how to scale coordinates when drawing
 *  a graphics object.
 */
public class ScaledObject {

    public Unit unit;
    
    /**
     * With no argument, coordinates are scaled by SimpleUnit.ONE.
     */
    public ScaledObject() {
        this(SimpleUnit.ONE);
    }

    public ScaledObject(Unit u) {
        unit = u;
    }
}
