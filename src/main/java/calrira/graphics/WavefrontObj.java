package calrira.graphics;

import java.util.HashMap;
import java.util.Vector;

/**
 * Writes triangles (each a Point3DFloat[3]) as a Wavefront OBJ object, with
 * shared corners written once.
 */
public class WavefrontObj {

   public static String toObjFormat(Vector triangles, String name) {
      return toObjFormat(triangles, name, 1.0f);
   }

   /** The coordinates are multiplied by scale. */
   public static String toObjFormat(Vector triangles, String name, float scale) {
      StringBuffer vertices = new StringBuffer();
      StringBuffer faces = new StringBuffer();
      HashMap<String, Integer> index = new HashMap<String, Integer>();
      for (int i = 0; i < triangles.size(); i++) {
         Point3DFloat[] tri = (Point3DFloat[]) triangles.elementAt(i);
         faces.append('f');
         for (Point3DFloat p : tri) {
            // Corners are shared only when their scaled coordinates print as the same text; 0.0
            // and -0.0 print differently and become two vertices.
            String v = (p.x * scale) + " " + (p.y * scale) + " " + (p.z * scale);
            Integer n = index.get(v);
            if (n == null) {
               // OBJ numbers vertices from 1.
               n = Integer.valueOf(index.size() + 1);
               index.put(v, n);
               vertices.append("v ").append(v).append('\n');
            }
            faces.append(' ').append(n);
         }
         faces.append('\n');
      }
      // All vertices come before all faces. Example: two triangles sharing an edge write 4
      // vertices and 2 faces.
      return "o " + name + "\n" + vertices + faces;
   }
}
