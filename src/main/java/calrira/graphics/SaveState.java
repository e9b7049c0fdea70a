/*
 * A singleton drawing command that, when drawn, tells the view to save its clip and then its
 * transform. It reports no bounds, evaluates to itself and is equivalent only to itself, so one
 * shared instance can sit many times in a command list.
 */
package calrira.graphics;

import calrira.expr.GraphicsExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.TerminalExpression;
import calrira.pattern.Bindings;

/**
 * Saves the clipping region and transform.
 */
public class SaveState extends TerminalExpression implements GraphicsNode, GraphicsExpression {
   /**
    * This is the only instance, since the constructor is private; SaveStateFunction appends it.
    */
   public static final SaveState SAVE_STATE = new SaveState();

   private static final String NAME = "SaveStateExpression";

   private SaveState() {
   }

   public BoundingBox getBounds() {
      // Null is returned because the command draws nothing of its own.
      return null;
   }

   public void draw(final GraphicsView contextToSave) {
      // The clip is saved before the transform.
      contextToSave.saveClip();
      contextToSave.saveTransform();
   }

   public GraphicsNode getGraphics() {
      return this;
   }

   @Override
   public Expression evaluate(final Environment ignored) {
      return this;
   }

   @Override
   public boolean isConstant() {
      return true;
   }

   @Override
   public String getTypeName() {
      return NAME;
   }

   @Override
   public boolean isEquivalentTo(final Expression b, final Bindings bindings, final Environment env, final boolean downloadReferences) {
      // Identity is enough because only one instance can exist.
      return b == this;
   }
}
