package calrira.graphics;

import java.util.Vector;

/**
 * A path or polygon in the plane: a list of points.
 */
public class Point2DFloatList {
   private final Vector points = new Vector();

   public Point2DFloatList() {
   }

   public void addPoint(float x, float y) {
      points.addElement(new Point2DFloat(x, y));
   }

   public int getPointCount() {
      return points.size();
   }

   public Point2DFloat getPoint(int i) {
      return (Point2DFloat) points.elementAt(i);
   }

   public BoundingBox2DFloat getBoundingBox() {
      BoundingBox2DFloat bb = new BoundingBox2DFloat();
      for (int i = 0; i < points.size(); i++) {
         Point2DFloat p = getPoint(i);
         bb.addPoint(p.x, p.y);
      }
      return bb;
   }

   /** The mean of the points. */
   public Point2DFloat getCentroid() {
      float sx = 0, sy = 0;
      int n = points.size();
      for (int i = 0; i < n; i++) {
         sx += getPoint(i).x;
         sy += getPoint(i).y;
      }
      // An empty list divides 0 by 0 and gives NaN coordinates.
      return new Point2DFloat(sx / n, sy / n);
   }

   /**
    * True if (x, y) is inside the closed polygon through the points
    * (even-odd rule).
    */
   public boolean isInside(float x, float y) {
      boolean inside = false;
      int n = points.size();
      // j trails i by one and starts at the last point, so the closing edge from last to first is
      // tested too.
      for (int i = 0, j = n - 1; i < n; j = i++) {
         Point2DFloat a = getPoint(i);
         Point2DFloat b = getPoint(j);
         // The edge must straddle y with one end strictly above. That counts a vertex at height y
         // once and skips horizontal edges, so b.y - a.y is never zero here.
         if ((a.y > y) != (b.y > y)
             && x < (b.x - a.x) * (y - a.y) / (b.y - a.y) + a.x)
            inside = !inside;
      }
      return inside;
   }

   /** A copy scaled by the factor about (x, y). */
   public Point2DFloatList scaleAround(float x, float y, float scale) {
      // The copy holds new point objects; this list is unchanged.
      Point2DFloatList l = new Point2DFloatList();
      for (int i = 0; i < points.size(); i++) {
         Point2DFloat p = getPoint(i);
         l.addPoint(x + (p.x - x) * scale, y + (p.y - y) * scale);
      }
      return l;
   }

   /** A copy rotated counter-clockwise by the angle (radians) about (x, y). */
   public Point2DFloatList rotateAround(float x, float y, double angle) {
      double c = Math.cos(angle), s = Math.sin(angle);
      Point2DFloatList l = new Point2DFloatList();
      for (int i = 0; i < points.size(); i++) {
         Point2DFloat p = getPoint(i);
         double dx = p.x - x, dy = p.y - y;
         // Counter-clockwise holds with y pointing up; with y pointing down, as on screen, the
         // turn looks clockwise.
         l.addPoint((float) (x + c * dx - s * dy), (float) (y + s * dx + c * dy));
      }
      return l;
   }
}
