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

   /**
    * Window options of show[]: the title, the size in pixels (null for the
    * view factory's size), the unit drawings without units are scaled to
    * (null for the default), the image scale, whether the window takes the
    * drawing's size, whether it has a Close button, and antialiasing.
    */
   public String title = null;
   public Integer width = null;
   public Integer height = null;
   public Unit unit = null;
   public Unit scale = null;
   public boolean autoSize = false;
   public boolean closeButton = false;
   public boolean antialias = false;
}
