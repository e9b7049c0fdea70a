package calrira.graphics;

import calrira.units.Unit;

/**
 * ShowOptions is a simple class which holds a set of common drawing options.
 */
public class ShowOptions {
   /**
    * Every option starts false or null until a caller sets it.
    */
   public boolean filled = false;
   public Integer lineWidth = null;
   public Integer cornerRadius = null;
   public boolean visible = false;
   public Unit offset = null;
   public String label = null;
}
