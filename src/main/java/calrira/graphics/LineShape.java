/*
 * Represents a straight line segment as a graphics node. The constructor stores both end points
 * and builds the bounding box once. Draw passes the end points to the view, and getGraphics
 * returns the shape itself.
 */
package calrira.graphics;

import calrira.core.AbstractRationalException;
import calrira.core.IntervalOverlapException;
import calrira.errors.DimensionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.pattern.Bindings;
import calrira.units.Unit;

public class LineShape extends SingleGraphicsExpression implements GraphicsNode {

   Unit startX;
   Unit startY;
   Unit endX;
   Unit endY;

   private BoundingBox bounds;

   public LineShape(Unit x1, Unit y1, Unit x2, Unit y2, Unit thick)
      throws DimensionException, AbstractRationalException, IntervalOverlapException {
      // The thickness only enlarges the bounding box; it is not kept for drawing.
      bounds = new BoundingBox(x1, y1, x2, y2, thick, false);
      startX = x1;
      startY = y1;
      endX = x2;
      endY = y2;
   }


   public void draw(GraphicsView g) {
      g.drawLine(startX, startY, endX, endY);
   }

   public BoundingBox getBounds() {
      return bounds;
   }

   public String getTypeName() { return "LineExpression"; }


   /**
    * Only identity counts, so two lines with equal end points are not equivalent.
    */
   public boolean isEquivalentTo(Expression e, Bindings context, Environment env, boolean fast) {
      if (this == e)
         return true;
      return false;
   }


   public GraphicsNode getGraphics() {
      return this;
   }
}
