package calrira.graphics;

import calrira.core.AbstractRationalException;
import calrira.core.IntervalOverlapException;
import calrira.errors.DimensionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.pattern.Bindings;
import calrira.units.Unit;
import calrira.units.UnitMath;

/**
 * Base class for the shapes given by a box: bounds is the box itself,
 * secondaryBounds the box widened by the stroke width (for outlines).
 */
public abstract class BaseGraphicsExpression extends SingleGraphicsExpression {

   protected BoundingBox bounds;

   protected BoundingBox secondaryBounds;

   private boolean filled;

   /**
    * A shape at (x, y) with the given width and height; an outline's
    * extent includes half the stroke width on every side.
    */
   protected BaseGraphicsExpression(Unit x, Unit y, Unit width, Unit height,
                                    boolean filled, Unit stroke)
         throws DimensionException, AbstractRationalException, IntervalOverlapException {
      // The far corner: x 2 with width 3 gives x2 5.
      Unit x2 = UnitMath.add(x, width);
      Unit y2 = UnitMath.add(y, height);
      bounds = new BoundingBox(x, y, x2, y2);
      // Only this box gets stroke and filled; bounds above is the bare rectangle.
      secondaryBounds = new BoundingBox(x, y, x2, y2, stroke, filled);
      this.filled = filled;
   }

   /**
    * Both boxes are taken as given, with no check that one contains the other; either may be null.
    */
   protected BaseGraphicsExpression(BoundingBox bounds, BoundingBox secondaryBounds, boolean filled)
         throws DimensionException, AbstractRationalException, IntervalOverlapException {
      this.bounds = bounds;
      this.secondaryBounds = secondaryBounds;
      this.filled = filled;
   }

   public boolean isFilled() {
      return filled;
   }

   /**
    * The extent covered when drawn, stroke included.
    */
   public BoundingBox getBounds() {
      // bounds is used only when secondaryBounds is null, which only the second constructor can
      // produce.
      return (secondaryBounds != null) ? secondaryBounds : bounds;
   }

   public GraphicsNode getGraphics() {
      return this;
   }

   /**
    * Only the identical object counts as equivalent.
    */
   public boolean isEquivalentTo(Expression e, Bindings bindings, Environment env, boolean exactStrings) {
      return e == this;
   }
}
