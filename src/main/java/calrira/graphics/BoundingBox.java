package calrira.graphics;

import calrira.core.AbstractRationalException;
import calrira.core.IntervalOverlapException;
import calrira.errors.DimensionException;
import calrira.expr.Environment;
import calrira.units.BaseUnitSystem;
import calrira.units.SimpleUnit;
import calrira.units.Unit;
import calrira.units.UnitMath;

/**
 * Represents a rectangular region in space.  Note that it does not give "meaning"
 * to the space; it makes no assumptions about the type of units or if it is screen
 * coordinates or world coordinates.
 *
 * Instances of this class are immutable.
 */

public class BoundingBox {

   /**
    * Despite the names, left always holds the larger x and right the smaller; bottom holds the
    * larger y and top the smaller. Every method below relies on this order.
    */
   private Unit left, right, top, bottom;  // top < bottom in screen coordinates.
   /**
    * Derived as left - right and bottom - top, so neither is ever negative. For example, (10, 0,
    * 2, 5) gives width 8 and height 5.
    */
   private Unit width, height;  // These are computed.

   /**
    * Create a bounding box.  Be careful when using this constructor, because it takes
    * four arguments.  Note also that
    * the arguments specify left, bottom, right, top in that order, which is NOT
    * how they would normally be stored.
    * @param left The unit of the left-hand side
    * @param bottom The unit of the bottom
    * @param right The unit of the right-hand side
    * @param top The unit of the top
    */
   public BoundingBox(Unit left, Unit bottom, Unit right, Unit top) throws DimensionException, AbstractRationalException, IntervalOverlapException {
      // Discover whether this is really the left or right
      // If this is big-endian order, then do not swap.
      if (UnitMath.compare(left, right) > 0) {
         this.left = left;
         this.right = right;
      } else {
         this.left = right;
         this.right = left;
      }

      // Discover whether this is really the top or bottom
      // If this is big-endian order, then do not swap.
      // For units, bigger top is lower on the screen.
      if (UnitMath.compare(bottom, top) > 0) {
         this.bottom = bottom;
         this.top = top;
      } else {
         this.bottom = top;
         this.top = bottom;
      }

      // This must come after the sorting so that the subtraction cannot go negative.
      width = UnitMath.subtract(this.left, this.right);
      height = UnitMath.subtract(this.bottom, this.top);
   }

   /**
    * Creates a bounding box with the given measurements, but includes "margin"
    * in the measurement if margin is a unit of the same dimension as the
    * coordinates and lockedMargins is false.  Half of the margin is added to
    * each side.
    */
   public BoundingBox(Unit left, Unit bottom, Unit right, Unit top, Unit margin, boolean lockedMargins) throws DimensionException, AbstractRationalException, IntervalOverlapException {
      // Discover whether this is really the left or right
      // If this is big-endian order, then do not swap.
      if (UnitMath.compare(left, right) > 0) {
         this.left = left;
         this.right = right;
      } else {
         this.left = right;
         this.right = left;
      }

      // Half the margin widens each side. For example, margin 4 moves right from 2 to 0 and left
      // from 10 to 12, so the width grows by the whole margin. The margin is skipped if it is
      // null, if lockedMargins is set, or if its dimension does not match.
      if (margin != null && !lockedMargins && UnitMath.areConformal(this.left, margin)) {
         Unit halfMargin = UnitMath.halve(margin);
         this.right = UnitMath.subtract(this.right, halfMargin);
         this.left = UnitMath.add(this.left, halfMargin);
      }

      // Discover whether this is really the top or bottom

      // If this is big-endian order, then do not swap.
      // For units, bigger top is lower on the screen.
      if (UnitMath.compare(bottom, top) > 0) {
         this.bottom = bottom;
         this.top = top;
      } else {
         this.bottom = top;
         this.top = bottom;
      }

      // Interpret top and bottom margins vice versa.
      if (margin != null && !lockedMargins && UnitMath.areConformal(this.top, margin)) {
         Unit halfMargin = UnitMath.halve(margin);
         this.top = UnitMath.subtract(this.top, halfMargin);
         this.bottom = UnitMath.add(this.bottom, halfMargin);
      }

      width = UnitMath.subtract(this.left, this.right);
      height = UnitMath.subtract(this.bottom, this.top);
   }


   /**
    * Create a bounding box.  Be careful when using this constructor, because it takes
    * four arguments.  Note also that
    * the arguments specify left, bottom, right, top in that order, which is NOT
    * how they would normally be stored.
    * @param left The unit of the left-hand side
    * @param bottom The unit of the bottom
    * @param right The unit of the right-hand side
    * @param top The unit of the top.  If the bottom is not greater than the top,
    * bottom and top get swapped before storing them in the object instance.
    */
   public BoundingBox(int left, int bottom, int right, int top) throws DimensionException, AbstractRationalException, IntervalOverlapException {
      // Each int becomes a dimensionless unit before being passed on.
      this(SimpleUnit.of(left), SimpleUnit.of(bottom), SimpleUnit.of(right), SimpleUnit.of(top)) ;
   }



   public Unit getRight() {return right;}
   public Unit getLeft() {return left;}
   public Unit getTop() {return top;}
   public Unit getBottom() {return bottom;}
   public Unit getWidth() {return width;}
   public Unit getHeight() {return height;}

   public Unit getCenterX() {
      // If averaging fails, this prints the error and returns null rather than throwing.
      try {
         return UnitMath.average(right, left);
      } catch (DimensionException e) {
         System.err.println("BoundingBox.getCenterX:  Unexpected conformance exception:\n   " + e);
      } catch (AbstractRationalException e) {
         System.err.println("BoundingBox.getCenterX:  Unexpected numeric exception:\n   " + e);
      }
      return null;
   }

   public Unit getCenterY() {
      // Returns null on failure, the same way getCenterX does.
      try {
         return UnitMath.average(top, bottom);
      } catch (DimensionException e) {
         System.err.println("BoundingBox.getCenterY:  Unexpected conformance exception:\n   " + e);
      } catch (AbstractRationalException e) {
         System.err.println("BoundingBox.getCenterY:  Unexpected numeric exception:\n   " + e);
      }
      return null;
   }

   

   /**
    * Creates a bounding box which is the union of two other boxes.
    */
   public static BoundingBox union(BoundingBox bb1, BoundingBox bb2) throws DimensionException, AbstractRationalException, IntervalOverlapException {
      // A null box acts as the identity element, so a union can be folded starting from null.
      if (bb1 == null) {
         return bb2;
      } else if (bb2 == null) {
         return bb1;
      }

      // Takes the smallest of the small edges and the largest of the large edges. The constructor
      // re-sorts the arguments, so their order is not significant.
      return new BoundingBox(UnitMath.min(bb1.right, bb2.right),
                             UnitMath.min(bb1.top, bb2.top),
                             UnitMath.max(bb1.left, bb2.left),
                             UnitMath.max(bb1.bottom, bb2.bottom));
   }

   /**
    * Finds the intersection of two bounding boxes, and returns a new
    * bounding box representing this intersection.
    * Returns null if either box is null or if the boxes do not overlap.
    */
   public static BoundingBox intersection(BoundingBox bb1, BoundingBox bb2) throws DimensionException, AbstractRationalException, IntervalOverlapException {
      if (bb1 == null || bb2 == null) {
         return null;
      }

      // newLeft and newTop are the larger of the small edges, while newRight and newBottom are the
      // smaller of the large edges.
      Unit newLeft = UnitMath.max(bb1.right, bb2.right);
      Unit newTop = UnitMath.max(bb1.top, bb2.top);
      Unit newRight = UnitMath.min(bb1.left, bb2.left);
      Unit newBottom = UnitMath.min(bb1.bottom, bb2.bottom);

      // If left is greater, or top is greater, then there's no real overlap.
      if (UnitMath.compare(newLeft, newRight) > 0 || UnitMath.compare(newTop, newBottom) > 0) {
         return null;
      }

      return new BoundingBox(newLeft, newTop, newRight, newBottom);
   }

   
   /**
    * Returns this, with no new allocation, when the point is already inside. Otherwise it grows
    * only the edges needed to reach the point.
    */
   public BoundingBox includePoint(Unit x, Unit y) throws DimensionException, AbstractRationalException, IntervalOverlapException {

      if (contains(x, y)) {
         return this;  // Can't get any bigger.
      }

      return new BoundingBox(UnitMath.min(right, x), UnitMath.min(top, y),
                             UnitMath.max(left, x), UnitMath.max(bottom, y));
   }

   /**
    *  Extend the bounding box to include the specified point.  If the point is
    * already included, returns the same BoundingBox.
    * @param p The point which must be included.
    * @return the extended (or same) BoundingBox
    */
   public BoundingBox includePoint(CalriraPoint p) throws AbstractRationalException, DimensionException, IntervalOverlapException {
      Unit x = p.getX();
      Unit y = p.getY();

      if (contains(x, y)) {
         return this;  // Can't get any bigger.
      }
      
      return new BoundingBox(UnitMath.min(right, x), UnitMath.min(top, y),
                             UnitMath.max(left, x), UnitMath.max(bottom, y));
   }

   /**
    *  Returns true if this bounding box contains the point (x, y)
    * All edges are inclusive.
    * @return true if this bounding box contains the point (x, y)
    */
   public boolean contains(Unit x, Unit y) throws DimensionException, AbstractRationalException, IntervalOverlapException {
      // Every edge is inclusive, because right <= x <= left and top <= y <= bottom.
      return ((UnitMath.compare(x, right) >= 0) &&
              (UnitMath.compare(x, left) <=0) &&
              (UnitMath.compare(y, top) >= 0) &&
              (UnitMath.compare(y, bottom) <= 0));
   }

   /**
    * Returns a bounding box whose left and right edges are multiplied by
    * horizontalFactor and whose top and bottom edges are multiplied by
    * verticalFactor.
    * @param horizontalFactor The factor for the left and right edges
    * @param verticalFactor The factor for the top and bottom edges
    */
   public BoundingBox deflate(Unit horizontalFactor, Unit verticalFactor) throws DimensionException, AbstractRationalException, IntervalOverlapException {
      // Each edge is multiplied separately, so the box scales about the origin and not about its
      // center. A negative factor still works because the constructor re-sorts the edges.
      return new BoundingBox(UnitMath.multiply(right, horizontalFactor),
                             UnitMath.multiply(top, verticalFactor),
                             UnitMath.multiply(left, horizontalFactor),
                             UnitMath.multiply(bottom, verticalFactor));
   }


   /**
    * Returns a bounding box with horizontalBuffer added to the left and right
    * edges and verticalBuffer added to the top and bottom edges.
    * @param horizontalBuffer The amount to add to the left and right edges.
    * @param verticalBuffer The amount to add to the top and bottom edges.
    */
   public BoundingBox inflate(Unit horizontalBuffer, Unit verticalBuffer) throws DimensionException, AbstractRationalException, IntervalOverlapException {
      // The same buffer is added to both edges, so this shifts the box rather than widening it,
      // unless the buffer differs per edge.
      return new BoundingBox(UnitMath.add(right, horizontalBuffer),
                             UnitMath.add(top, verticalBuffer),
                             UnitMath.add(left, horizontalBuffer),
                             UnitMath.add(bottom, verticalBuffer));
   }

   /**
    * A null argument skips that step. Scaling is done before translation, so the translation is
    * not itself scaled.
    */
   public BoundingBox adjust(Unit hScale, Unit vScale, Unit hTrans, Unit vTrans) throws AbstractRationalException, DimensionException, IntervalOverlapException {
      Unit newLeft = left;
      Unit newRight = right;
      Unit newTop = top;
      Unit newBottom = bottom;

      if (hScale != null) {
         newRight = UnitMath.multiply(newRight, hScale);
         newLeft = UnitMath.multiply(newLeft, hScale);
      }

      if (vScale != null) {
         newTop = UnitMath.multiply(newTop, vScale);
         newBottom = UnitMath.multiply(newBottom, vScale);
      }

      // Translation is applied after scaling.
      if (hTrans != null) {
         newRight = UnitMath.add(newRight, hTrans);
         newLeft = UnitMath.add(newLeft, hTrans);
      }

      if (vTrans != null) {
         newTop = UnitMath.add(newTop, vTrans);
         newBottom = UnitMath.add(newBottom, vTrans);
      }

      return new BoundingBox(newRight, newTop, newLeft, newBottom);
   }

   public BoundingBox transform(Transform transform) throws AbstractRationalException, DimensionException, IntervalOverlapException {
      // Returns this unchanged when there is no transform or it is the identity.
      if (transform == null || transform.isIdentity()) {
         return this;
      }

      // Without rotation, two opposite corners are enough, because the image stays axis-aligned.
      CalriraPoint newTopRightPoint = transform.transformPoint(right, top);

      CalriraPoint newBottomLeftPoint = transform.transformPoint(left, bottom);

      // Takes only the top right and bottom left transformed.
      BoundingBox result = new BoundingBox(newTopRightPoint.getX(), newTopRightPoint.getY(),
                                           newBottomLeftPoint.getX(), newBottomLeftPoint.getY());
      // Under rotation, any corner can become an extreme, so all four are included.
      if (transform.hasRotation()) {
         CalriraPoint newBottomRightPoint = transform.transformPoint(left, top);
         CalriraPoint newTopLeftPoint = transform.transformPoint(right, bottom);

         // Include the other two transformed corners as well.
         result = result.includePoint(newBottomRightPoint).includePoint(newTopLeftPoint);
      }

      return result;
   }


   public String describe(Environment env) {
      // The fields are printed under the conventional names, with the stored right shown as "left"
      // and so on.
      BaseUnitSystem ds = env.getDimensionManager();
      return "left:" + UnitMath.format(right, ds) + " top: " + UnitMath.format(top, ds) +
         " right: " + UnitMath.format(left, ds) + " bottom: " + UnitMath.format(bottom, ds);
   }
}
