package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.InvalidChildException;
import calrira.pattern.Bindings;

/**
 * An abstract class for graphics expressions that represent a single
 * graphics object.  It has no children and evaluates to itself.
 */
public abstract class SingleGraphicsExpression implements calrira.expr.GraphicsExpression, GraphicsNode {
   /**
    * A graphics object is its own value, so evaluating it returns the same instance and does no
    * copying.
    */
   public Expression evaluate(final Environment env) throws ExpressionException {

      return this;
   }
   public int getChildCount() {

      return 0;
   }
   public Expression getChild(final int i) throws InvalidChildException {

      // The child count is 0, so every index is invalid.
      throw new InvalidChildException("SingleGraphicsExpression has no children",
         this);
   }
   /**
    * This expression is never treated as a constant expression.
    */
   public boolean isConstant() {

      return false;
   }
   /**
  * This method tests for equivalence.
  *
  * @return true if the expressions are equivalent.
  */
   public abstract boolean isEquivalentTo(Expression b, Bindings bindings, Environment environment, boolean exactStrings);
   public abstract String getTypeName();
   public abstract void draw(final GraphicsView renderer);
   public abstract GraphicsNode getGraphics();
   public abstract BoundingBox getBounds();
}
