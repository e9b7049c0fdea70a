/*
 * A stateless singleton graphics expression. Drawing it asks the view to restore its saved clip,
 * it evaluates to itself, reports no bounds, and matches only itself.
 */
package calrira.graphics;

import calrira.expr.GraphicsExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.TerminalExpression;
import calrira.pattern.Bindings;

/**
 * A graphics expression that restores the previously saved clipping region.
 */
public class RestoreClipExpression
        extends TerminalExpression
        implements GraphicsNode, GraphicsExpression {
    public static final RestoreClipExpression INSTANCE = new RestoreClipExpression();

    private static final String EXPRESSION_NAME = "RestoreClipExpression";

    /**
     * This class is a singleton.
     */
    private RestoreClipExpression() {
        // Do nothing.
    }

    /**
     * Returns null because restoring a clip covers no area of its own.
     */
    public BoundingBox getBounds() {
        return null;
    }

    public void draw(GraphicsView view) {
        view.restoreClip();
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

    public String getTypeName() {
        return EXPRESSION_NAME;
    }

    public boolean isEquivalentTo(Expression a,
                                  Bindings b,
                                  Environment env,
                                  boolean relaxed) {
        // Identity comparison suffices because the private constructor leaves INSTANCE as the only
        // object.
        return a == this;
    }
}
