package calrira.graphics;

/**
 * An axis-aligned box in the plane.  A new box is empty and grows as points
 * are added.
 */
public class BoundingBox2DFloat {
   /**
    * An empty box has min above max; union tests for that, and the first addPoint makes min equal
    * max.
    */
   private float minX = Float.POSITIVE_INFINITY, minY = Float.POSITIVE_INFINITY;
   private float maxX = Float.NEGATIVE_INFINITY, maxY = Float.NEGATIVE_INFINITY;

   public BoundingBox2DFloat() {
   }

   public float getMinX() { return minX; }
   public float getMaxX() { return maxX; }
   public float getMinY() { return minY; }
   public float getMaxY() { return maxY; }

   /** Grows this box to hold the point. */
   public void addPoint(float x, float y) {
      minX = Math.min(minX, x);
      minY = Math.min(minY, y);
      maxX = Math.max(maxX, x);
      maxY = Math.max(maxY, y);
   }

   /** The smallest box holding both boxes. */
   public static BoundingBox2DFloat union(BoundingBox2DFloat a, BoundingBox2DFloat b) {
      BoundingBox2DFloat u = new BoundingBox2DFloat();
      for (BoundingBox2DFloat box : new BoundingBox2DFloat[] {a, b}) {
         // Empty boxes are skipped, so the union of two empty boxes is empty.
         if (box.minX <= box.maxX) {
            u.addPoint(box.minX, box.minY);
            u.addPoint(box.maxX, box.maxY);
         }
      }
      return u;
   }

   /**
    * A copy of this box moved outward by the given amounts on the low and
    * the high side of each axis.
    */
   public BoundingBox2DFloat expand(float lowX, float lowY, float highX, float highY) {
      BoundingBox2DFloat b = new BoundingBox2DFloat();
      // Corners go through addPoint, so min stays at or below max even if negative amounts make
      // them cross.
      b.addPoint(minX - lowX, minY - lowY);
      b.addPoint(maxX + highX, maxY + highY);
      return b;
   }

   /** A copy of this box scaled by the factor about (x, y). */
   public BoundingBox2DFloat scaleAround(float x, float y, float scale) {
      BoundingBox2DFloat b = new BoundingBox2DFloat();
      // A negative scale swaps the corners and addPoint reorders them. Box 2..4 scaled by 2 about
      // 0 gives 4..8.
      b.addPoint(x + (minX - x) * scale, y + (minY - y) * scale);
      b.addPoint(x + (maxX - x) * scale, y + (maxY - y) * scale);
      return b;
   }
}
