/*
 * Stores voxels in the order they are added, in a Vector. The integer overload of addPoint wraps
 * its arguments in a new Point3DInt. getBoundingBox widens a float box over every stored voxel.
 */
package calrira.graphics;

import java.util.Vector;

/**
 * A list of voxels.
 */
public class Point3DIntList {
   private final Vector points = new Vector();

   public Point3DIntList() {
   }

   public void addPoint(Point3DInt p) {
      points.addElement(p);
   }

   public void addPoint(int x, int y, int z) {
      addPoint(new Point3DInt(x, y, z));
   }

   public int getPointCount() {
      return points.size();
   }

   public Point3DInt getPoint(int i) {
      // The cast always holds because the two addPoint methods are the only way elements enter the
      // private list; an index outside 0 to getPointCount()-1 makes elementAt throw.
      return (Point3DInt) points.elementAt(i);
   }

   /** The box of the points (empty for an empty list). */
   public BoundingBox3DFloat getBoundingBox() {
      BoundingBox3DFloat bb = new BoundingBox3DFloat();
      for (int i = 0; i < points.size(); i++) {
         Point3DInt p = getPoint(i);
         bb.addPoint(p.x, p.y, p.z);
      }
      return bb;
   }
}
