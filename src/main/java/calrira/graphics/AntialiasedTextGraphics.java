/*
 * A graphics command that, when drawn, switches the host view's text antialiasing on or off
 * according to one boolean fixed at construction. It is also a constant expression: evaluation
 * returns the object itself, its single child exposes the flag as a boolean value, and it adds no
 * area to a picture, so getBounds returns null.
 */
package calrira.graphics;

import calrira.expr.BooleanValues;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.InvalidChildException;
import calrira.expr.GraphicsExpression;
import calrira.pattern.Bindings;

public class AntialiasedTextGraphics implements GraphicsNode, GraphicsExpression {
    private boolean antialiased;

    public static final String NAME = "AntialiasedTextExpression";

    public AntialiasedTextGraphics(
            final boolean awantialiased) {

        antialiased = awantialiased;
    }


    // This has no bounding box.
    public BoundingBox getBounds() {
        return null;
    }

    public GraphicsNode getGraphics() {
        return this;
    }

    public int getChildCount() {
        return 1;    // just boolean 
    }


    public void draw(GraphicsView host) {
        host.setAntialiasedText(antialiased);
    }


    /**
     * Index 0 is the only valid child, matching getChildCount; any other index throws
     * InvalidChildException.
     */
    public Expression getChild(int i) throws InvalidChildException {
        switch (i) {
        case 0:
            return BooleanValues.getInstance(antialiased);
        default:
            throw new InvalidChildException("Invalid child for antialiasedText",
                                          this);
        }
    }


    public boolean isConstant() {
        return true;
    }


    /**
     * Bindings, env and the symbolic flag are ignored; equivalence holds for the same object or
     * for any instance carrying the same flag.
     */
    public boolean isEquivalentTo(final Expression e,
                                  final Bindings bindings,
                                  final Environment env,
                                  final boolean isBodyCheckSymbolic) {
        if (e == this) return true;

        if (e instanceof AntialiasedTextGraphics) {
            AntialiasedTextGraphics ate = (AntialiasedTextGraphics) e;
            if (antialiased == ate.antialiased) {
                return true;
            }
        }

        return false;
    }

    public Expression evaluate(Environment env) {
        return this;
    }


    public String getTypeName() {
        return NAME;
    }
}
