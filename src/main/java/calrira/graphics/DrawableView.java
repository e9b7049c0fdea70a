package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException3;
import calrira.expr.TerminalExpression;
import calrira.pattern.Bindings;

/**
 * A drawable shown in a chain of views: the handle that show[] returns.  It
 * sits at the top of the chain, gives the chain the drawable's extent,
 * draws the drawable whenever a view asks, and prints it when a view asks
 * for a print.
 */
public class DrawableView extends TerminalExpression implements ContainerView, ViewListener {

    private static final String TYPE_NAME = "DrawableView";

    private final GraphicsNode drawable;

    private final GraphicsView view;

    private final Environment environment;

    public DrawableView(GraphicsNode drawable, GraphicsView view, Environment env) {
        this.drawable = drawable;
        this.view = view;
        this.environment = env;
    }

    public BoundingBox getContainerBoundingBox() {
        return drawable.getBounds();
    }

    /**
     * Draws into whichever view asks, which may differ from the one given to the constructor.
     */
    public void viewModified(GraphicsView v) {
        drawable.draw(v);
    }

    /**
     * A print was asked for (e.g. from the window's menu): print the
     * drawable on one page.
     */
    public void viewChanged() {
        try {
            // The print is a new printer view of the same drawable. Refusal is reported on the
            // output, not thrown, so the caller carries on.
            environment.getGraphicsViewFactory().createView("ScalingTranslatingPrinter", drawable,
                    environment, "Print Job", new ScaledObject());
        } catch (ExpressionException3 e) {
            environment.outputln("Printing not allowed:  " + e);
        }
    }

    public Expression evaluate(Environment env) {
        // A handle evaluates to itself.
        return this;
    }

    public boolean isConstant() {
        return false;
    }

    public String getTypeName() {
        return TYPE_NAME;
    }

    public boolean isEquivalentTo(Expression e, Bindings bindings, Environment env, boolean fast) {
        // Equal only to itself, so two handles on one drawable never match.
        return e == this;
    }
}
