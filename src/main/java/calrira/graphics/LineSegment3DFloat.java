package calrira.graphics;

/**
 * A line segment in 3-space from p1 to p2, with tests for the solids built
 * around it (cylinders, tapered cylinders, capsules).
 */
public class LineSegment3DFloat {
   public Point3DFloat p1, p2;

   public LineSegment3DFloat(float x1, float y1, float z1, float x2, float y2, float z2) {
      p1 = new Point3DFloat(x1, y1, z1);
      p2 = new Point3DFloat(x2, y2, z2);
   }

   /** The segment from (x, y, z) to (x+dx, y+dy, z+dz). */
   public static LineSegment3DFloat pointAndNormal(float x, float y, float z,
                                                   float dx, float dy, float dz) {
      return new LineSegment3DFloat(x, y, z, x + dx, y + dy, z + dz);
   }

   /**
    * The segment on the line from (x0, y0, z0) toward (x1, y1, z1) that
    * reaches inward distance into that direction and outward distance the
    * other way from (x0, y0, z0).
    */
   public static LineSegment3DFloat towardPoint(float x0, float y0, float z0,
                                                float x1, float y1, float z1,
                                                float inward, float outward) {
      float dx = x1 - x0, dy = y1 - y0, dz = z1 - z0;
      float len = (float) Math.sqrt(dx*dx + dy*dy + dz*dz);
      // A zero-length direction stays zero, so both ends become (x0, y0, z0).
      if (len > 0) {
         dx /= len;
         dy /= len;
         dz /= len;
      }
      // p1 is the inward end and p2 the outward end.
      return new LineSegment3DFloat(x0 + dx*inward, y0 + dy*inward, z0 + dz*inward,
                                    x0 - dx*outward, y0 - dy*outward, z0 - dz*outward);
   }

   /**
    * Where the point projects onto the line: 0 at p1, 1 at p2.
    */
   private double projection(float x, float y, float z) {
      double dx = p2.x - p1.x, dy = p2.y - p1.y, dz = p2.z - p1.z;
      double lengthSq = dx*dx + dy*dy + dz*dz;
      // A segment whose ends coincide projects every point onto p1.
      if (lengthSq == 0)
         return 0;
      // For example, p1 (0,0,0), p2 (2,0,0) and the point (1,5,0) give 2 / 4 = 0.5, the midpoint.
      // Values outside 0..1 lie beyond the ends.
      return ((x - p1.x)*dx + (y - p1.y)*dy + (z - p1.z)*dz) / lengthSq;
   }

   /** The distance from the point to the point at t along the line. */
   private double distanceAt(float x, float y, float z, double t) {
      double ex = x - (p1.x + t*(p2.x - p1.x));
      double ey = y - (p1.y + t*(p2.y - p1.y));
      double ez = z - (p1.z + t*(p2.z - p1.z));
      return Math.sqrt(ex*ex + ey*ey + ez*ez);
   }

   /** The distance from the point to the (infinite) line through p1 and p2. */
   public double distanceToLine(Point3DFloat p) {
      return distanceAt(p.x, p.y, p.z, projection(p.x, p.y, p.z));
   }

   /** The distance from the point to the segment. */
   public double distance(float x, float y, float z) {
      // Clamping to 0..1 measures a point past either end to the nearest endpoint.
      double t = Math.max(0, Math.min(1, projection(x, y, z)));
      return distanceAt(x, y, z, t);
   }

   /** True if the point is in the cylinder of the radius around the segment. */
   public boolean inCylinder(float x, float y, float z, float radius) {
      double t = projection(x, y, z);
      // The ends are flat. A point beyond either end is outside, however close it is to the axis.
      return t >= 0 && t <= 1 && distanceAt(x, y, z, t) <= radius;
   }

   /**
    * True if the point is in the cylinder around the segment whose radius
    * goes from radius1 at p1 to radius2 at p2.
    */
   public boolean inTaperedCylinder(float x, float y, float z, float radius1, float radius2) {
      double t = projection(x, y, z);
      // The radius is interpolated along t. With radius1 1, radius2 3 and t 0.5 the allowed
      // distance is 2.
      return t >= 0 && t <= 1 && distanceAt(x, y, z, t) <= radius1 + t*(radius2 - radius1);
   }

   /** The tapered cylinder with a ball of the end's radius on each end. */
   public boolean inTaperedCappedCylinder(float x, float y, float z, float radius1, float radius2) {
      // The caps catch points past the flat ends that lie within the end's radius of p1 or p2.
      return inTaperedCylinder(x, y, z, radius1, radius2)
         || distanceAt(x, y, z, 0) <= radius1
         || distanceAt(x, y, z, 1) <= radius2;
   }

   public BoundingBox3DFloat getBoundingBox() {
      BoundingBox3DFloat bb = new BoundingBox3DFloat();
      bb.addPoint(p1);
      bb.addPoint(p2);
      return bb;
   }
}
