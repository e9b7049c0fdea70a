package calrira.graphics;

/**
 * An axis-aligned box in 3-space.  A new box is empty and grows as points
 * and boxes are added.
 */
public class BoundingBox3DFloat {
   /**
    * An empty box has min above max; the first addPoint makes min equal max on every axis.
    */
   private float minX = Float.POSITIVE_INFINITY, minY = Float.POSITIVE_INFINITY,
                 minZ = Float.POSITIVE_INFINITY;
   private float maxX = Float.NEGATIVE_INFINITY, maxY = Float.NEGATIVE_INFINITY,
                 maxZ = Float.NEGATIVE_INFINITY;

   public BoundingBox3DFloat() {
   }

   public float getMinX() { return minX; }
   public float getMaxX() { return maxX; }
   public float getMinY() { return minY; }
   public float getMaxY() { return maxY; }
   public float getMinZ() { return minZ; }
   public float getMaxZ() { return maxZ; }

   /** Grows this box to hold the point. */
   public void addPoint(float x, float y, float z) {
      minX = Math.min(minX, x);
      minY = Math.min(minY, y);
      minZ = Math.min(minZ, z);
      maxX = Math.max(maxX, x);
      maxY = Math.max(maxY, y);
      maxZ = Math.max(maxZ, z);
   }

   public void addPoint(Point3DFloat p) {
      addPoint(p.x, p.y, p.z);
   }

   /** Grows this box to hold the other one. */
   public void union(BoundingBox3DFloat other) {
      // Testing x alone suffices: addPoint sets every axis at once, so a box is empty on all axes
      // or none.
      if (other.minX <= other.maxX) {
         addPoint(other.minX, other.minY, other.minZ);
         addPoint(other.maxX, other.maxY, other.maxZ);
      }
   }

   /**
    * A copy of this box moved outward by the given amounts on the low and
    * the high side of each axis.
    */
   public BoundingBox3DFloat expand(float lowX, float lowY, float lowZ,
                                    float highX, float highY, float highZ) {
      BoundingBox3DFloat b = new BoundingBox3DFloat();
      // Corners go through addPoint, so min stays at or below max even if negative amounts make
      // them cross.
      b.addPoint(minX - lowX, minY - lowY, minZ - lowZ);
      b.addPoint(maxX + highX, maxY + highY, maxZ + highZ);
      return b;
   }
}
