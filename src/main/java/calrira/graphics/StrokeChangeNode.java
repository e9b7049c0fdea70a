package calrira.graphics;

import calrira.core.AbstractRationalException;
import calrira.core.IntervalOverlapException;
import calrira.errors.DimensionException;
import calrira.expr.GraphicsExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.InvalidChildException;
import calrira.expr.BasicUnitExpression;
import calrira.pattern.Bindings;
import calrira.units.Unit;
import calrira.units.UnitMath;

/**
 * BlockExpression node representing a StrokeChange of line width.
 */

public class StrokeChangeNode implements GraphicsNode, GraphicsExpression {
   /**
    * The Unit describing the stroke width.
    */
   private Unit strokeWidth;

   public StrokeChangeNode(Unit strokeWidth) {
      this.strokeWidth = strokeWidth;
   }

   public BoundingBox getBounds() {
      return null;
   }

   /**
    * Shared constant for the name of this node.
    */
   public static final String NAME = "StrokeChangeExpression";


   public GraphicsNode getGraphics() {
      return this;
   }

   public int getChildCount() {
      // The only child is the stroke width, at index 0.
      return 1;
   }

   public void draw(GraphicsView renderer) {
      renderer.setStroke(strokeWidth);
   }


   public String getTypeName() {
      return NAME;
   }
   
   public Expression getChild(int i) throws InvalidChildException {
      switch (i) {
         case 0:  return BasicUnitExpression.of(strokeWidth);
      }

      throw new InvalidChildException("Invalid child for stroke", this);
   }

   public boolean isConstant() {
      return true;
   }

   public boolean isEquivalentTo(Expression expr, Bindings b, Environment env, boolean allowSideEffects) {
      // Optimization -- use identity to make quick match.  All other tests must be exact.
      if (expr == this) {
         return true;
      }

      try {
         if (expr instanceof StrokeChangeNode) {
            // Matches when the widths compare equal numerically, even if they are written
            // differently.
            if (UnitMath.compare(strokeWidth, ((StrokeChangeNode) expr).strokeWidth) == 0) {
               return true;
            }
         }
      } catch (DimensionException e) {
         // Dimensions wrong?  Not easily comparable -- ignore.
      } catch (AbstractRationalException e1) {
          // Not easily converted to a rational number -- ignore
      } catch (IntervalOverlapException e2) {
         // Not comparable -- ignore.
      }

      return false;
   }

   public Expression evaluate(Environment env) {
      return this;
   }
}
