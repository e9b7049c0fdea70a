package calrira.graphics;

import calrira.core.ConstantReal;
import calrira.core.AbstractRationalException;
import calrira.core.IntervalOverlapException;
import calrira.errors.DimensionException;
import calrira.expr.GraphicsExpression;
import calrira.expr.CompositeExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.InvalidChildException;
import calrira.expr.ExpressionException3;
import calrira.expr.LocaleException;
import calrira.expr.SymbolAccessor;
import calrira.object.EmptyObjectFrame;
import calrira.object.Formattable;
import calrira.function.FunctionLookup;
import calrira.function.FunctionTable;
import calrira.pattern.Bindings;
import calrira.units.Unit;
import calrira.units.UnitMath;

import java.io.OutputStream;

/*
* This is an animation, constructed out of discrete frames.
*
 */
public class AnimationExpression extends CompositeExpression implements
                                                            GraphicsNode,
                                                            GraphicsExpression,
                                                            Formattable {

    /**
     * Adapter returned by getContext, created on first use.
     */
    private EmptyObjectFrame frame = null;
    /**
     * Type name; matchesName also accepts "Animation".
     */
    public static  final String ANIMATION_EXPRESSION_NAME = "AnimationExpression";
    private static final AnimationFunctions FUNCTIONS;


    /** The delay between frames, in milliseconds. */
    private int delayMillis;

    static {
        FUNCTIONS = new AnimationFunctions();

    }

    /**
     * Milliseconds per second, used to turn a delay in seconds into milliseconds.
     */
    private static final ConstantReal THOUSAND = ConstantReal.valueOf(1000);

    /**
     * The union of the bounding boxes of all frames.
     */
    private BoundingBox boundingBox;

    /**
     * Constructs an empty animation with the given inter-frame delay.
     *
     * @param delay
     *                  The delay between frames
     * @param env
     *                  The environment we use to help determine the delay.
     */
    public AnimationExpression(
            final Unit delay,
            final Environment env) {
        // Starts with no children and a null bounding box until the first frame is added.
        super(0);
        setDelay(delay, env);
    }

    /**
     * Adds an expression which implements the GraphicsNode interface to
     * the list of what is to be drawn.
     */
    public void addChild(
            final Expression child) {
        // A non-graphics child is reported on stderr and dropped, not thrown.
        if (!(child instanceof GraphicsExpression)) {
            System.err.println("Error:  Appending non-graphics expression to Animation.");
        } else {
            final GraphicsExpression gexpr = (GraphicsExpression) child;
            final GraphicsNode draw = gexpr.getGraphics();

            // The union is computed before the child is appended, so a child whose box fails to
            // merge is never added.
            try {
                // Merge bounding boxes of our children
                boundingBox = BoundingBox.union(boundingBox, draw.getBounds());
                super.addChild(gexpr);
            } catch (final DimensionException e) {
                System.err.println("AnimationExpression:  ConformanceException when adding child:\n  "
                                   + e);
            } catch (final AbstractRationalException e) {
                System.err.println("AnimationExpression:  NumericException when adding child:\n  "
                                   + e);
            } catch (final IntervalOverlapException e) {
                System.err.println("AnimationExpression:  OverlapException when adding child:\n  "
                                   + e);
            }
        }
    }

    public BoundingBox getBounds() {
        return boundingBox;
    }

    public SymbolAccessor getContext(final Environment env) {
        if (frame == null) {
            frame = new EmptyObjectFrame(this);
        }

        return frame;
    }

    public Expression evaluate(final Environment environment) {
        return this;
    }

    public void draw(final GraphicsView graphics_context) {
        // Draws nothing; frames are only rendered through write().
        System.err.println("AnimationExpression:  draw() not yet implemented.");
    }

    public GraphicsNode getGraphics() {
        return this;
    }

    public boolean matchesName(final String name) {
        return name.equals("Animation") || ANIMATION_EXPRESSION_NAME.equals(name);
    }

    public String getTypeName() {
        return ANIMATION_EXPRESSION_NAME;
    }

    @Override
    public boolean isEquivalentTo(
            final Expression other,
            final Bindings bindings,
            final Environment environment,
            final boolean equivalenceInForm) {
        // Equal only to another animation whose children are equivalent; the delay is not
        // compared.
        if (other == this) {
            return true;
        }

        if (other instanceof AnimationExpression) {
            return childrenEqual(other, bindings, environment, equivalenceInForm);
        }

        return false;
    }

    public boolean isConstant() {
        return false;
    }

    public FunctionLookup getFunctions(
            final Environment environment) {
        return FUNCTIONS;
    }

    /**
     * A null delay leaves the previous value, which starts at 0 ms.
     */
    public void setDelay(
            Unit delay,
            final Environment environment) {

        if (delay == null) {
            return;
        }

        final Unit second = GraphicsUtils.getSecond(environment);

        try {

            if (!UnitMath.areConformal(delay, second)) {

                // Not conformal to a time; try to interpret it as a
                // frequency instead.
                delay = UnitMath.divide(UnitMath.divide(second, second), delay);
                if (!UnitMath.areConformal(delay, second)) {

                    // Not a time, nor a frequency.
                    environment.outputln("AnimationExpression: delay was not a time nor a frequency.");
                    return;
                }
            }

            // Now, the delay should be conformal to seconds.  Convert it to
            // whole milliseconds.
            final Unit scale = UnitMath.divide(delay, second);
            // Truncates to whole milliseconds, so 0.0015 s becomes 1.
            this.delayMillis = (int) UnitMath.scaleUnit(THOUSAND, scale).getScale().toDouble();

        } catch (final AbstractRationalException e) {
            environment.outputln("AnimationExpression.setDelay:  Numeric exception:\n  "
                                 + e);
        }
    }

    /**
     * Writes this animation in animated gif format to the given output stream.
     */
    public void write(
            final OutputStream os,
            final int width,
            final int height,
            final Unit insets,
            final Environment environment)
            throws
                LocaleException,
                ExpressionException3 {
        // Each child is cast to GraphicsExpression, which holds because appendChild admits only
        // those.
        final int limit = getChildCount();

        final AnimatedGifEncoder e = new AnimatedGifEncoder(width, height, insets);
        e.start(os);
        e.setDelay(this.delayMillis); //1000 = 1 second

        try {

            for (int i = 0; i < limit; i++) {
                final GraphicsExpression expr = (GraphicsExpression) getChild(i);
                e.addFrame(expr, environment);
            }
        } catch (final InvalidChildException ex) {
            environment.outputln("AnimationExpression: Unexpected InvalidChildException:\n  "
                                 + ex);
        } finally {
            // finish runs even if a frame fails, so a partial GIF is still terminated. The stream
            // itself is not closed here.
            e.finish();
        }
    }

    static class AnimationFunctions extends FunctionTable {
        private AnimationFunctions() {
            super(ANIMATION_EXPRESSION_NAME);

            try {
                // Two write handlers are registered under one name; they differ in argument count,
                // three versus four.
                register("add", new AnimationAddFunction(this, false));
                register("write", new AnimationWriteFunction(this, false));
                register("write", new AnimationWriteInsetsFunction(this, false));
                register("toBase64", new AnimationToBase64Function(this, false));
            } catch (Throwable t) {
                throw rethrowUnchecked(t);
            }
        }

        // Rethrows the given exception without declaring it.
        private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
