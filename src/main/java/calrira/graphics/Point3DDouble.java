package calrira.graphics;

/**
 * A point in 3-space with double coordinates.
 */
public class Point3DDouble {
   /**
    * toCylindrical and toAltAz store other coordinates in x, y and z, as their comments list.
    */
   public double x, y, z;

   public Point3DDouble(double x, double y, double z) {
      this.x = x;
      this.y = y;
      this.z = z;
   }
}
