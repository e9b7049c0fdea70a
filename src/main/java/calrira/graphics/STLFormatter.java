/*
 * Turns a Vector of three-corner triangles into ASCII STL text. The text is a solid header, then
 * one facet per triangle with its unit normal and its three corners multiplied by scale, then an
 * endsolid line. The two-argument form passes a scale of 1.
 */
package calrira.graphics;

import java.util.Vector;

/**
 * Writes triangles (each a Point3DFloat[3]) as an ASCII STL solid.
 */
public class STLFormatter {

   public static String toSTLFormat(Vector triangles, String name) {
      return toSTLFormat(triangles, name, 1.0f);
   }

   /** The coordinates are multiplied by scale. */
   public static String toSTLFormat(Vector triangles, String name, float scale) {
      StringBuffer sb = new StringBuffer();
      sb.append("solid ").append(name).append('\n');
      for (int i = 0; i < triangles.size(); i++) {
         Point3DFloat[] tri = (Point3DFloat[]) triangles.elementAt(i);
         // The normal is taken from the unscaled corners and written unscaled; a positive scale
         // would leave its unit direction the same.
         float[] n = normal(tri);
         sb.append(" facet normal ").append(n[0]).append(' ').append(n[1]).append(' ')
           .append(n[2]).append('\n');
         sb.append("  outer loop\n");
         for (Point3DFloat p : tri) {
            sb.append("   vertex ").append(p.x * scale).append(' ').append(p.y * scale)
              .append(' ').append(p.z * scale).append('\n');
         }
         sb.append("  endloop\n");
         sb.append(" endfacet\n");
      }
      sb.append("endsolid ").append(name).append('\n');
      return sb.toString();
   }

   /** The unit normal of the triangle, by the right-hand rule (zero if degenerate). */
   static float[] normal(Point3DFloat[] tri) {
      float ux = tri[1].x - tri[0].x, uy = tri[1].y - tri[0].y, uz = tri[1].z - tri[0].z;
      float vx = tri[2].x - tri[0].x, vy = tri[2].y - tri[0].y, vz = tri[2].z - tri[0].z;
      // Cross product of u = tri[1]-tri[0] and v = tri[2]-tri[0]; corners (0,0,0), (1,0,0),
      // (0,1,0) give (0,0,1), the side from which the corners run counter-clockwise.
      float nx = uy*vz - uz*vy, ny = uz*vx - ux*vz, nz = ux*vy - uy*vx;
      float len = (float) Math.sqrt(nx*nx + ny*ny + nz*nz);
      // A zero length means collinear or repeated corners, and dividing by it would give NaN.
      if (len == 0)
         return new float[] {0, 0, 0};
      return new float[] {nx/len, ny/len, nz/len};
   }
}
