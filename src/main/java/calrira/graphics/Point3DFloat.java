package calrira.graphics;

/**
 * A point in 3-space with float coordinates.
 */
public class Point3DFloat {
   public float x, y, z;

   public Point3DFloat(float x, float y, float z) {
      this.x = x;
      this.y = y;
      this.z = z;
   }

   public Point3DFloat(Point3DInt p) {
      // int to float is exact only up to 2^24 in magnitude; larger coordinates round.
      this(p.x, p.y, p.z);
   }

   /**
    * Cylindrical coordinates of (x, y, z) about the vertical (y) axis
    * through (cx, cz): result.x is the distance from the axis, result.y the
    * angle around it (radians, from the +x direction toward +z) and result.z
    * the height y.  The result is stored in out, which is returned.
    */
   public static Point3DDouble toCylindrical(float x, float y, float z,
                                             float cx, float cy, float cz,
                                             Point3DDouble out) {
      double dx = x - cx;
      double dz = z - cz;
      out.x = Math.sqrt(dx*dx + dz*dz);
      // The angle lies in (-pi, pi]. cy takes no part, and the height is y as given.
      out.y = Math.atan2(dz, dx);
      out.z = y;
      return out;
   }

   /**
    * Spherical coordinates of (x, y, z) about the center (cx, cy, cz):
    * result.x is the distance from the center, result.y the altitude
    * (latitude, radians above the horizontal x-z plane) and result.z the
    * azimuth around the vertical y axis (radians, from +x toward +z).  The
    * result is stored in out, which is returned.
    */
   public static Point3DDouble toAltAz(float x, float y, float z,
                                       float cx, float cy, float cz,
                                       Point3DDouble out) {
      double dx = x - cx;
      double dy = y - cy;
      double dz = z - cz;
      double horizontal = Math.sqrt(dx*dx + dz*dz);
      // For example, (3, 4, 0) about the origin gives horizontal 3, distance 5, altitude atan2(4,
      // 3) of about 0.927 and azimuth 0.
      out.x = Math.sqrt(horizontal*horizontal + dy*dy);
      // The altitude lies in [-pi/2, pi/2]; it is 0 in the x-z plane.
      out.y = Math.atan2(dy, horizontal);
      out.z = Math.atan2(dz, dx);
      return out;
   }
}
