/*
 * A constant graphics expression that holds one antialiasing flag and, when drawn, switches the
 * view's antialiasing on or off instead of painting anything. It evaluates to itself and exposes
 * the flag as its single child. Two instances are equivalent when their flags match.
 */
package calrira.graphics;

import calrira.expr.GraphicsExpression;
import calrira.expr.BooleanValues;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.InvalidChildException;
import calrira.pattern.Bindings;

public class AntialiasedExpression implements GraphicsNode, GraphicsExpression {
    private boolean antialiased;

    public static final String name = "AntialiasedExpression";

    public AntialiasedExpression(boolean antialiased) {
        this.antialiased = antialiased;
    }

    @Override
    public BoundingBox getBounds() {
        // Null bounds, because drawing only changes renderer state and covers no area.
        return null;
    }

    @Override
    public GraphicsNode getGraphics() {
        return this;
    }

    @Override
    public int getChildCount() {
        return 1;
    }

    @Override
    public void draw(GraphicsView r) {
        r.setAntialiased(antialiased);
    }

    @Override
    public Expression getChild(int i) throws InvalidChildException {
        switch (i) {
            case 0:
                // The only valid index is 0, which returns the flag as a boolean value expression;
                // any other index throws.
                return BooleanValues.getInstance(antialiased);
            default:
                throw new InvalidChildException("Invalid child for antialiased",
                        this);
        }
    }

    @Override
    public boolean isConstant() {
        return true;
    }

    @Override
    public boolean isEquivalentTo(Expression e, Bindings bindings,
                                  Environment env, boolean fromBuiltin) {
        if (e == this) {
            return true;
        } else if (e instanceof AntialiasedExpression) {
            AntialiasedExpression ce = (AntialiasedExpression) e;
            // The bindings, environment and builtin flag are ignored; only the stored flag decides
            // equivalence.
            if (antialiased == ce.antialiased) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Expression evaluate(Environment env) {
        return this;
    }

    @Override
    public String getTypeName() {
        return name;
    }
}
