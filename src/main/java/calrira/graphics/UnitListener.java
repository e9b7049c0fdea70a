/*
 * A callback that is passed the new Unit whenever a unit changes.
 */
package calrira.graphics;

import calrira.units.Unit;

public interface UnitListener {
   public void unitChanged(Unit u);
}
