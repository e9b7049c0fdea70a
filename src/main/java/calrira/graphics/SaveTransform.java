/*
 * A singleton constant expression whose drawing tells the view to save its current transform. It
 * reports null bounds and evaluates to itself.
 */
package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.GraphicsExpression;
import calrira.expr.TerminalExpression;
import calrira.pattern.Bindings;

/**
 *  An expression which, when rendered, saves the current transform.
 */
public class SaveTransform extends TerminalExpression implements GraphicsNode, GraphicsExpression {
   /**
    * The constructor is private, so this is the only instance, and isEquivalentTo can compare by
    * identity.
    */
   public static final SaveTransform INSTANCE = new SaveTransform();
   private static final String TYPE_NAME = "SaveTransformExpression";

   private SaveTransform() {}

   @Override
   public BoundingBox getBounds() {
      return null;
   }

   @Override
   public void draw(GraphicsView g) {
      g.saveTransform();
   }

   @Override
   public GraphicsNode getGraphics() {
      return this;
   }

   /**
    * Returns this same instance, so evaluation never creates a copy.
    */
   @Override
   public Expression evaluate(Environment env) {
      return this;
   }

   @Override
   public boolean isConstant() {
      return true;
   }

   @Override
   public String getTypeName() { return TYPE_NAME; }

   @Override
   public boolean isEquivalentTo(Expression e, Bindings context, Environment env, boolean fast) {
      if (e == this)
         return true;
      else
         return false;
   }
}
