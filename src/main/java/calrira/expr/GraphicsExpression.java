package calrira.expr;

import calrira.graphics.GraphicsNode;

/**
 * Interface for expressions that can return a Graphics representation.
 */
public interface GraphicsExpression extends Expression {
   /**
    * Implementations supply the graphics node that represents this expression.
    */
   public GraphicsNode getGraphics();
}
