package calrira.graphics;

import calrira.expr.GraphicsExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.InvalidChildException;
import calrira.expr.DimensionlessUnitValue;
import calrira.pattern.Bindings;

/**
 * Abstract base class for the graphics nodes to reduce code size, etc.
 */


public abstract class GraphicsNodeBase implements GraphicsNode, GraphicsExpression {
   protected CalriraColor color;
   
   protected GraphicsNodeBase(CalriraColor color) {
      this.color = color;
   }

   public CalriraColor getColor() {
      return color;
   }

   /**
    * Nodes in this base class report no extent.
    */
   public BoundingBox getBounds() {
      return null;
   }
   
   
   /**
    * Subclasses must supply drawing and a name. The name is compared by identity in
    * isEquivalentTo.
    */
   public abstract void draw(GraphicsView renderer);

   
   public abstract String getTypeName();

   public GraphicsNode getGraphics() {
      return this;
   }

   /**
    * Must stay in step with the cases in getChild and with the loop bound in isEquivalentTo.
    */
   public int getChildCount() {
      return 4;  // The color components.
   }

   public Expression getChild(int i) throws InvalidChildException {
      switch (i) {
         // Each component is divided by 255, so 255 becomes 1.0.
         case 0: return DimensionlessUnitValue.ofDouble(color.getRed() / 255.0);
         case 1: return DimensionlessUnitValue.ofDouble(color.getGreen() / 255.0);
         case 2: return DimensionlessUnitValue.ofDouble(color.getBlue() / 255.0);
         case 3: return DimensionlessUnitValue.ofDouble(color.getAlpha() / 255.0);
      }

      throw new InvalidChildException("Invalid child for color", this);
   }

   public boolean isConstant() {
      return true;
   }

   public boolean isEquivalentTo(Expression expr, Bindings b, Environment env, boolean allowSideEffects) {
      // Optimization -- use identity to make quick match.  All other tests must be exact.
      if (expr == this) {
         return true;
      }

      // Classes must match EXACTLY for us to examine in more detail.
      // If the other expression is of the same type, see if the color matches.
      if (expr.getTypeName() == getTypeName()) {   // Note identity test
         try {
            for (int i = 0; i <= 3; i++) {
               // Compares the four color children pairwise. Any exception counts as no match.
               if (!getChild(i).isEquivalentTo(expr.getChild(i), b, env, allowSideEffects)) {
                  return false;
               }
            }

            return true;  // They're the same -- we've matched all children.
         } catch (InvalidChildException e) {
            return false;
         }
      }

      return false;
   }

   public Expression evaluate(Environment env) {
      return this;
   }


}
