package calrira.graphics;

/**
 * A point in the plane with float coordinates.
 */
public class Point2DFloat {
   /**
    * The fields are public and can be changed by anyone holding the point.
    */
   public float x, y;

   public Point2DFloat(float x, float y) {
      this.x = x;
      this.y = y;
   }
}
