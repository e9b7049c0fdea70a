/*
 * A constant expression node that passes its stored opacity to the view's setAlpha when drawn,
 * adds no extent to any bounds, and evaluates to itself.
 */
package calrira.graphics;

import calrira.expr.GraphicsExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.TerminalExpression;
import calrira.pattern.Bindings;

/**
 *  A graphics command which sets the opacity (0 to 1) used for everything
 *  drawn after it.
 */
public class AlphaCommand extends TerminalExpression implements GraphicsNode, GraphicsExpression {
   private static final String TYPE_NAME = "AlphaCommand";

   private final double alpha;

   public AlphaCommand(double alpha) {
      this.alpha = alpha;
   }

   public BoundingBox getBounds() {
      // Changing the opacity draws nothing.
      return null;
   }

   public void draw(GraphicsView g) {
      g.setAlpha(alpha);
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

   public boolean isEquivalentTo(Expression e, Bindings context, Environment env, boolean fast) {
      // Unlike the shapes, which match only themselves, two alpha commands are equivalent whenever
      // their alpha values are equal; the bindings, environment and flag play no part.
      return e instanceof AlphaCommand && ((AlphaCommand) e).alpha == alpha;
   }
}
