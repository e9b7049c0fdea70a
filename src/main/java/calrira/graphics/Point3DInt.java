package calrira.graphics;

/**
 * A point (voxel) with integer coordinates.
 */
public class Point3DInt {
   /**
    * The fields are public and can be changed after the point is added to a list.
    */
   public int x, y, z;

   public Point3DInt(int x, int y, int z) {
      this.x = x;
      this.y = y;
      this.z = z;
   }
}
