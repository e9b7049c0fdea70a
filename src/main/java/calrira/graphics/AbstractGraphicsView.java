/*
 * Abstract base for graphics views that can be chained into a pipeline, in which each view may
 * have one upstream and one downstream neighbour linked in both directions, plus an optional
 * container and listener. Subclasses supply every drawing, clipping, transform and colour
 * operation. This class only keeps the links, works out the drawable area, and forwards change
 * notices. The area comes from the upstream view when there is one, otherwise from the container.
 * The notify helpers do nothing when their target is unset.
 */
package calrira.graphics;

import calrira.units.Unit;

public abstract class AbstractGraphicsView implements GraphicsView {

    private ContainerView container = null;

    private ViewListener listener = null;

    /**
     * Protected so that subclasses can forward drawing calls along the chain. Set through
     * setUpstream, which also makes the other view point back here.
     */
    protected GraphicsView upstream = null;

    protected GraphicsView downstream = null;

    public void setContainer(
            final ContainerView parent) {
        this.container = parent;
    }

    public ContainerView getContainer() {
        return container;
    }

    public void setListener(
            final ViewListener listener) {
        this.listener = listener;
    }

    public ViewListener getListener() {
        return listener;
    }

    public GraphicsView getUpstream() {
        return upstream;
    }

    public GraphicsView getDownstream() {
        return downstream;
    }

    /**
     * After storing the link, asks the other view to point back at this one. The identity check
     * ends the mutual calls. For example, A.setUpstream(B) calls B.setDownstream(A), and when B is
     * also an AbstractGraphicsView it sees that A's upstream is already B and returns without
     * calling again.
     */
    public void setUpstream(
            final GraphicsView upstream) {
        this.upstream = upstream;

        if (this.upstream.getDownstream() != this) {
            this.upstream.setDownstream(this);
        }
    }

    public void setDownstream(
            final GraphicsView downstream) {
        this.downstream = downstream;

        if (this.downstream.getUpstream() != this) {
            this.downstream.setUpstream(this);
        }
    }

    /**
     * The upstream view is asked before the container, so in a chain the request walks up to the
     * head view and only that view's container decides the area. With neither link set, it logs to
     * stderr and returns null, so callers must handle null.
     */
    public BoundingBox getDrawableBoundingBox() {
        if (upstream != null) {
            return upstream.getDrawableBoundingBox();
        }

        if (container != null) {
            return container.getContainerBoundingBox();
        }

        System.err.println("AbstractGraphicsView.getDrawableBoundingBox: error: No parent object!");

        return null;
    }

    /**
     * The factory's createView sets a DrawableView as both container and listener, so both notices
     * normally reach the same object.
     */
    protected void notifyContainerModified() {
        if (container != null) {
            container.viewModified(this);
        }
    }

    protected void notifyListenerChanged() {
        if (listener != null) {
            listener.viewChanged();
        }
    }

    public abstract void setAntialiasedText(final boolean on);

    public abstract void setAntialiased(final boolean on);

    public abstract void rendererResized();

    public abstract void drawableModified();

    public abstract void printRequested();

    public abstract void paintRequested();

    public abstract Unit getDeviceResolution();

    public abstract BoundingBox getRendererBoundingBox();

    public abstract void drawText(
            String text,
            Unit x,
            Unit y,
            int alignX,
            int alignY,
            Unit size);

    public abstract void setStroke(Unit width);

    public abstract void setFont(
            String name,
            int style,
            Unit size);

    public abstract void setBackgroundColor(CalriraColor color);

    public abstract CalriraColor getBackgroundColor();

    public abstract void setAlpha(double alpha);

    public abstract void setColor(CalriraColor color);

    public abstract CalriraColor getColor();

    public abstract void restoreClip();

    public abstract void saveClip();

    public abstract void clip(BoundedShape shape);

    public abstract void restoreTransform();

    public abstract void saveTransform();

    public abstract void transform(Transform transform);

    public abstract void drawImage(
            CalriraImage image,
            Unit x,
            Unit y,
            Unit width,
            Unit height,
            ImageOptions options);

    public abstract void drawGeneralPath(
            GeneralPath path,
            boolean filled);

    public abstract void drawPoly(
            Path path,
            boolean closed,
            boolean filled);

    public abstract void drawEllipse(
            final Unit x,
            final Unit y,
            final Unit width,
            final Unit height,
            final boolean filled);

    public abstract void drawRectangle(
            final Unit x,
            final Unit y,
            final Unit width,
            final Unit height,
            final boolean filled);

    public abstract void drawLine(
            final Unit x1,
            final Unit y1,
            final Unit x2,
            final Unit y2);

}
