package calrira.graphics;

import calrira.expr.GraphicsExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.TerminalExpression;
import calrira.pattern.Bindings;

/**
 *  A graphics command which clips everything drawn after it to a shape.
 */
public class ClipCommand extends TerminalExpression implements GraphicsNode, GraphicsExpression {
   private static final String TYPE_NAME = "ClipCommand";

   private final BoundedShape shape;

   public ClipCommand(BoundedShape shape) {
      // Drawing clips the view to this shape's area for everything drawn after it.
      this.shape = shape;
   }

   /**
    * The box of the clipping shape, which limits the area later drawings
    * can cover.
    */
   public BoundingBox getBoundingBox() {
      return shape.getBounds();
   }

   /**
    * Callers gathering bounds must accept null from this node.
    */
   public BoundingBox getBounds() {
      // Clipping draws nothing itself.
      return null;
   }

   public void draw(GraphicsView g) {
      g.clip(shape);
   }

   public GraphicsNode getGraphics() {
      return this;
   }

   /**
    * Evaluating returns the same object, so the clip shape is fixed when the command is built.
    */
   public Expression evaluate(Environment env) {
      return this;
   }

   public boolean isConstant() {
      return true;
   }

   public String getTypeName() { return TYPE_NAME; }

   /**
    * Only the same object is equivalent; two clips of equal shapes are not.
    */
   public boolean isEquivalentTo(Expression e, Bindings context, Environment env, boolean fast) {
      return e == this;
   }
}
