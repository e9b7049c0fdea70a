package calrira.graphics;

import calrira.units.SimpleUnit;
import calrira.units.Unit;

/**
 * Just like a ScaledObject, but which represents a pictorial element with a
 * width and height.
 */

public class ScaledElement extends ScaledObject {
   /**
    * The size of the object.
    */
   public int width, height;


   public ScaledElement(final int width, final int height) {
      // Defaults to a scale of one.
      this(width, height, SimpleUnit.ONE);
   }

   public ScaledElement(final int width, final int height, Unit scale) {
      super(scale);
      this.width = width;
     this.height = height;
   }
}
