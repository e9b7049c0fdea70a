/*
 * A single shared, constant graphics node. Drawing it calls restoreTransform on the view;
 * evaluating it returns itself; it reports no bounds. The private constructor leaves INSTANCE as
 * the only object of the class.
 */
package calrira.graphics;

import calrira.expr.GraphicsExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.TerminalExpression;
import calrira.pattern.Bindings;

/**
 *  An expression which, when rendered, restores the transform saved by
 *  the matching SaveTransform.
 */
public class RestoreTransformExpression extends TerminalExpression implements GraphicsNode, GraphicsExpression {
   public static final RestoreTransformExpression INSTANCE = new RestoreTransformExpression();
   private static final String TYPE_NAME = "RestoreTransformExpression";

   private RestoreTransformExpression() {}

   public BoundingBox getBounds() {
      // Restoring a transform draws nothing.
      return null;
   }

   public void draw(GraphicsView g) {
      g.restoreTransform();
   }

   public GraphicsNode getGraphics() {
      return this;
   }

   public Expression evaluate(Environment env) {
      return this;
   }

   public boolean isConstant() {
      return true;
   }

   public String getTypeName() { return TYPE_NAME; }

   /**
    * Identity is enough here because INSTANCE is the only object that can exist, so the bindings,
    * environment and fast flag play no part.
    */
   public boolean isEquivalentTo(Expression e, Bindings context, Environment env, boolean fast) {
      return e == this;
   }
}
