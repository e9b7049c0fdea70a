package calrira.graphics;

import java.util.Vector;

/**
 * Triangulates the surface where a field crosses an iso-level.  Each cube
 * of the sampling grid is split into six tetrahedra along its main diagonal
 * and each tetrahedron is cut by the surface (marching tetrahedra), which
 * needs no case tables and leaves no holes between cubes.
 */
public class MarchingCubes {

   /** The six tetrahedra of a cube, as corner numbers (bit 0 x, bit 1 y, bit 2 z). */
   private static final int[][] TETRAHEDRA = {
      {0, 1, 3, 7}, {0, 3, 2, 7}, {0, 2, 6, 7}, {0, 6, 4, 7}, {0, 4, 5, 7}, {0, 5, 1, 7} };

   /**
    * The triangles of the surface of the field at the iso-level, sampled on
    * a grid of nX by nY by nZ cubes spanning the given ranges.  Each element
    * of the result is a Point3DFloat[3]; seen from outside (where the field
    * is below the level) its corners run counter-clockwise.
    */
   public static Vector triangulateHull(float minX, float maxX, int nX,
                                        float minY, float maxY, int nY,
                                        float minZ, float maxZ, int nZ,
                                        Field3DFloat field, float isoLevel) {
      // nX, nY and nZ must be at least 1. Each step is the range over the cube count, so 0..1 with
      // nX 4 gives 0.25.
      float stepX = (maxX - minX) / nX, stepY = (maxY - minY) / nY, stepZ = (maxZ - minZ) / nZ;
      // There is one more sample than cubes on each axis. Neighbouring cubes share corner samples,
      // and each grid point is sampled only once.
      float[][][] samples = new float[nX + 1][nY + 1][nZ + 1];
      for (int i = 0; i <= nX; i++)
         for (int j = 0; j <= nY; j++)
            for (int k = 0; k <= nZ; k++)
               samples[i][j][k] = field.sampleFloat(minX + i*stepX, minY + j*stepY, minZ + k*stepZ);

      Vector triangles = new Vector();
      // corner and value are reused for every cube. The triangles keep new crossing points, not
      // these arrays.
      Point3DFloat[] corner = new Point3DFloat[8];
      float[] value = new float[8];
      for (int i = 0; i < nX; i++) {
         for (int j = 0; j < nY; j++) {
            for (int k = 0; k < nZ; k++) {
               for (int c = 0; c < 8; c++) {
                  // Bit 0 of c moves x, bit 1 moves y and bit 2 moves z. Corner 5 is (i+1, j,
                  // k+1).
                  int ci = i + (c & 1), cj = j + ((c >> 1) & 1), ck = k + ((c >> 2) & 1);
                  corner[c] = new Point3DFloat(minX + ci*stepX, minY + cj*stepY, minZ + ck*stepZ);
                  value[c] = samples[ci][cj][ck];
               }
               // All six tetrahedra share the diagonal from corner 0 to corner 7, so the faces of
               // neighbouring cubes are split the same way.
               for (int[] t : TETRAHEDRA)
                  cutTetrahedron(t, corner, value, isoLevel, triangles);
            }
         }
      }
      return triangles;
   }

   private static void cutTetrahedron(int[] t, Point3DFloat[] corner, float[] value,
                                      float iso, Vector triangles) {
      int[] in = new int[4], out = new int[4];
      int nIn = 0, nOut = 0;
      for (int c : t) {
         // Only values strictly above the level count as inside; a corner exactly at the level is
         // outside.
         if (value[c] > iso)
            in[nIn++] = c;
         else
            out[nOut++] = c;
      }
      // With every corner on one side the surface does not pass through this tetrahedron.
      if (nIn == 0 || nOut == 0)
         return;

      if (nIn == 1 || nOut == 1) {
         // One corner is cut off by a triangle.
         int alone = (nIn == 1) ? in[0] : out[0];
         int[] others = (nIn == 1) ? out : in;
         Point3DFloat[] tri = new Point3DFloat[3];
         for (int n = 0; n < 3; n++)
            tri[n] = crossing(corner, value, alone, others[n], iso);
         add(tri, corner, in, nIn, out, nOut, triangles);
      } else {
         // Two corners on each side: the cut is a quadrilateral.
         Point3DFloat a = crossing(corner, value, in[0], out[0], iso);
         Point3DFloat b = crossing(corner, value, in[0], out[1], iso);
         Point3DFloat c = crossing(corner, value, in[1], out[1], iso);
         Point3DFloat d = crossing(corner, value, in[1], out[0], iso);
         // a, b, c and d run round the quadrilateral, each sharing a corner with the next, so
         // splitting along a-c gives two triangles that cover it.
         add(new Point3DFloat[] {a, b, c}, corner, in, nIn, out, nOut, triangles);
         add(new Point3DFloat[] {a, c, d}, corner, in, nIn, out, nOut, triangles);
      }
   }

   /** The point on the edge from corner p to corner q where the field meets the level. */
   private static Point3DFloat crossing(Point3DFloat[] corner, float[] value, int p, int q, float iso) {
      // The divisor is never zero because p and q lie on opposite sides of the level. For example,
      // values 0 and 4 at level 1 give f = 0.25.
      float f = (iso - value[p]) / (value[q] - value[p]);
      Point3DFloat a = corner[p], b = corner[q];
      return new Point3DFloat(a.x + f*(b.x - a.x), a.y + f*(b.y - a.y), a.z + f*(b.z - a.z));
   }

   /** Adds the triangle, turned so that its normal points from the inside corners out. */
   private static void add(Point3DFloat[] tri, Point3DFloat[] corner, int[] in, int nIn,
                           int[] out, int nOut, Vector triangles) {
      // (ox, oy, oz) ends up as the mean outside corner minus the mean inside corner, the
      // direction from inside to outside.
      float ox = 0, oy = 0, oz = 0;
      for (int n = 0; n < nOut; n++) {
         ox += corner[out[n]].x / nOut;
         oy += corner[out[n]].y / nOut;
         oz += corner[out[n]].z / nOut;
      }
      for (int n = 0; n < nIn; n++) {
         ox -= corner[in[n]].x / nIn;
         oy -= corner[in[n]].y / nIn;
         oz -= corner[in[n]].z / nIn;
      }
      float[] normal = STLFormatter.normal(tri);
      // A negative dot product means the normal faces the inside, and swapping two corners
      // reverses the winding.
      if (normal[0]*ox + normal[1]*oy + normal[2]*oz < 0) {
         Point3DFloat swap = tri[1];
         tri[1] = tri[2];
         tri[2] = swap;
      }
      triangles.addElement(tri);
   }
}
