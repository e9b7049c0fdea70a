package calrira.graphics;

/**
 * The voxels along a line.
 */
public class LinePoints {

   /**
    * The voxels from (x0, y0, z0) to (x1, y1, z1), one per step along the
    * longest axis, ends included.
    */
   public static Point3DIntList line3DInt(int x0, int y0, int z0, int x1, int y1, int z1) {
      Point3DIntList list = new Point3DIntList();
      // Stepping once per unit along the longest axis leaves no gaps. For example, (0,0,0) to
      // (3,1,0) gives t = 0, 1/3, 2/3, 1 and the voxels (0,0,0), (1,0,0), (2,1,0), (3,1,0).
      int steps = Math.max(Math.abs(x1 - x0), Math.max(Math.abs(y1 - y0), Math.abs(z1 - z0)));
      for (int i = 0; i <= steps; i++) {
         // With equal ends steps is 0, so t is held at 0 to avoid 0/0 and the single voxel is
         // returned.
         double t = (steps == 0) ? 0 : (double) i / steps;
         list.addPoint((int) Math.round(x0 + t*(x1 - x0)),
                       (int) Math.round(y0 + t*(y1 - y0)),
                       (int) Math.round(z0 + t*(z1 - z0)));
      }
      return list;
   }

   /** The voxels along the segment, its ends rounded to voxels. */
   public static Point3DIntList line3DInt(LineSegment3DFloat seg) {
      return line3DInt(Math.round(seg.p1.x), Math.round(seg.p1.y), Math.round(seg.p1.z),
                       Math.round(seg.p2.x), Math.round(seg.p2.y), Math.round(seg.p2.z));
   }
}
