/*
 * A stateless singleton graphics command whose drawing asks the host view to save its current
 * clipping region and nothing else. Evaluation returns the instance itself. It is constant and
 * reports null bounds.
 */
package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.GraphicsExpression;
import calrira.expr.TerminalExpression;
import calrira.pattern.Bindings;

/**
 * Saves the current clipping region of a graphics host.
 */
public class SaveClipExpression extends TerminalExpression implements GraphicsNode, GraphicsExpression {

    public static final SaveClipExpression INSTANCE = new SaveClipExpression();
    private static final String NAME = "SaveClipExpression";
    
    public BoundingBox getBounds() {
        return null;
    }

    /**
     * The private constructor leaves INSTANCE as the only object, so the identity test in
     * isEquivalentTo is sufficient.
     */
    private SaveClipExpression() {}     // singleton pattern

    public void draw(GraphicsView host) {
        host.saveClip();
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
        return NAME;
    }

    public boolean isEquivalentTo(final Expression e,
                                  final Bindings bindings,
                                  final Environment env,
                                  final boolean isBodyCheckSymbolic) {

        return (e == this);
    }
}
