/*
 * A stateless singleton graphics command that, when drawn, asks the host view to restore its saved
 * transform and then its saved clip. Evaluation returns the instance itself. It is constant,
 * covers no area so its bounds are null, and is equivalent only to itself.
 */
package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.GraphicsExpression;
import calrira.expr.TerminalExpression;
import calrira.pattern.Bindings;

/**
 * Restores the saved transform and clipping region of a graphics host.
 */
public class RestoreStateExpression extends TerminalExpression implements GraphicsNode, GraphicsExpression {

    public static final RestoreStateExpression INSTANCE = new RestoreStateExpression();
    private static final String NAME = "RestoreStateExpression";
    
    public BoundingBox getBounds() {
        return null;
    }

    private RestoreStateExpression() {}     // singleton pattern

    public void draw(GraphicsView host) {
        // Transform is restored first and clip second, as two separate host calls on every draw.
        host.restoreTransform();
        host.restoreClip();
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
        return e == this;
    }
}
