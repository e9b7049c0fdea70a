/*
 * Draws onto an AWT Graphics by forwarding each drawing call to one of two rendering delegates,
 * chosen by whether the current Graphics is a Graphics2D. Both delegates start without a Graphics,
 * and setGraphics supplies one and applies the stored colour. Colour, background and font are
 * handled here. Paint and print requests travel upstream until the view with no upstream notifies
 * its container or listeners.
 */
package calrira.graphics;

import calrira.core.AbstractRationalException;
import calrira.expr.Environment;
import calrira.units.SimpleUnit;
import calrira.units.Unit;
import calrira.units.UnitMath;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Toolkit;

/**
 * The last view of a chain that draws on an AWT Graphics (a window, a
 * printer page or an image).  The drawing calls go to a
 * GraphicsRenderingDelegate; paintRequested has the drawable drawn again.
 */
public abstract class AWTGraphicsView extends AbstractGraphicsView {

    /**
     * The Graphics being drawn on, as last set by setGraphics.
     */
    protected Graphics offscreenGraphics = null;

    /**
     * This is passed to both delegates and used to print font-size errors.
     */
    protected Environment environment;

    /** The delegate in use: the Java2D one for a Graphics2D, else the plain AWT one. */
    private GraphicsRenderingDelegate renderer;

    /**
     * Both delegates are built once in the constructor and reused, and setGraphics only switches
     * between them.
     */
    private final GraphicsRenderingDelegate awtRenderer;

    private final GraphicsRenderingDelegate java2DRenderer;

    /**
     * This is the current drawing colour, starting at the palette default and reapplied whenever a
     * new Graphics is set.
     */
    private CalriraColor color = ColorPalette.defaultColor;

    /**
     * It stays null until setBackgroundColor is called, and this class only reports it to the
     * listener; it never paints it.
     */
    private CalriraColor backgroundColor = null;

    private BackgroundChangedListener backgroundListener = null;

    public AWTGraphicsView(Environment env) {
        environment = env;
        awtRenderer = new GraphicsRenderingDelegate(this, null, env);
        java2DRenderer = new Graphics2DRenderingDelegate(this, null, env);
        // The plain AWT delegate is used until setGraphics sees a Graphics2D.
        renderer = awtRenderer;
    }

    /**
     * The pixels per inch of the screen, or 72 per inch without a screen.
     */
    public static Unit getScreenResolution(Environment env) {
        try {
            // The screen's dots per inch divided by one inch gives a resolution unit, so 96 dpi
            // becomes 96 per inch.
            int dpi = Toolkit.getDefaultToolkit().getScreenResolution();
            return UnitMath.divide(SimpleUnit.of(dpi), GraphicsUtils.getInch(env));
        } catch (AbstractRationalException e) {
            // An arithmetic failure and a headless environment both fall back to 72 per inch.
            return GraphicsUtils.get72PerInch(env);
        } catch (java.awt.HeadlessException e) {
            return GraphicsUtils.get72PerInch(env);
        }
    }

    public void setGraphics(Graphics g) {
        offscreenGraphics = g;
        // Only the chosen delegate receives the new Graphics, and the other keeps whatever it had
        // before.
        renderer = GraphicsUtils.isGraphics2D(g) ? java2DRenderer : awtRenderer;
        renderer.setGraphics(g);
        if (g != null) {
            // Passing true reads the packed value as ARGB, so the colour's alpha is kept; a null
            // Graphics gets no colour.
            g.setColor(new Color(color.getPacked(), true));
        }
    }

    public void setBackgroundChangedListener(BackgroundChangedListener l) {
        backgroundListener = l;
    }

    /**
     * Draws the drawable again: the request goes up the chain to the
     * container, which draws into the top view.
     */
    public void paintRequested() {
        // The colour is reset to the default before repainting, so a redraw never starts with the
        // colour the previous drawing left behind.
        setColor(ColorPalette.defaultColor);
        // Only the top view of the chain has no upstream, so it notifies its container instead of
        // forwarding the request.
        if (upstream != null) {
            upstream.paintRequested();
        } else {
            notifyContainerModified();
        }
    }

    public void printRequested() {
        if (upstream != null) {
            upstream.printRequested();
        } else {
            // Print requests take the same route as paint requests but end in
            // notifyListenerChanged at the top of the chain.
            notifyListenerChanged();
        }
    }

    public CalriraColor getColor() {
        return color;
    }

    public void setColor(CalriraColor c) {
        color = c;
        if (offscreenGraphics != null) {
            // The colour is stored even with no Graphics, so that setGraphics can apply it later.
            offscreenGraphics.setColor(new Color(c.getPacked(), true));
        }
    }

    public CalriraColor getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(CalriraColor c) {
        backgroundColor = c;
        // The listener is told of every change, including a change to null.
        if (backgroundListener != null) {
            backgroundListener.backgroundChanged(c);
        }
    }

    public void setFont(String name, int style, Unit size) {
        BoundingBox bbox = getRendererBoundingBox();
        // The size is resolved against the bounding box height and the device resolution, so
        // without a Graphics or a box the call does nothing.
        if (offscreenGraphics == null || bbox == null) return;

        try {
            int points = UnitResolver.resolveInt(size, bbox.getHeight(), getDeviceResolution());
            offscreenGraphics.setFont(new Font(name, style, points));
        } catch (AbstractRationalException e) {
            // A failed size conversion is printed to the environment output, and the previous font
            // is left in place.
            environment.outputln("AWTGraphicsView.setFont:  NumericException:\n  " + e);
        }
    }

    /**
     * This and the drawing and state calls below go straight to the current delegate, so their
     * effect depends on the Graphics last set.
     */
    public void drawLine(Unit x1, Unit y1, Unit x2, Unit y2) {
        renderer.drawLine(x1, y1, x2, y2);
    }

    public void drawRectangle(Unit x, Unit y, Unit width, Unit height, boolean filled) {
        renderer.drawRectangle(x, y, width, height, filled);
    }

    public void drawEllipse(Unit x, Unit y, Unit width, Unit height, boolean filled) {
        renderer.drawEllipse(x, y, width, height, filled);
    }

    public void drawPoly(Path path, boolean closed, boolean filled) {
        renderer.drawPoly(path, closed, filled);
    }

    public void drawGeneralPath(GeneralPath path, boolean filled) {
        renderer.drawGeneralPath(path, filled);
    }

    public void drawImage(CalriraImage image, Unit x, Unit y, Unit width, Unit height,
                          ImageOptions options) {
        renderer.drawImage(image, x, y, width, height, options);
    }

    public void drawText(String text, Unit x, Unit y, int alignX, int alignY, Unit angle) {
        renderer.drawText(text, x, y, alignX, alignY, angle);
    }

    public void setStroke(Unit width) {
        renderer.setStroke(width);
    }

    public void setAlpha(double alpha) {
        renderer.setAlpha(alpha);
    }

    public void transform(Transform t) {
        renderer.transform(t);
    }

    /**
     * saveTransform and restoreTransform reach the same delegate only if setGraphics has not
     * switched delegates between the two calls; the same holds for saveClip and restoreClip.
     */
    public void saveTransform() {
        renderer.saveTransform();
    }

    public void restoreTransform() {
        renderer.restoreTransform();
    }

    public void clip(BoundedShape shape) {
        renderer.clip(shape);
    }

    public void saveClip() {
        renderer.saveClip();
    }

    public void restoreClip() {
        renderer.restoreClip();
    }

    public void setAntialiased(boolean on) {
        renderer.setAntialiased(on);
    }

    public void setAntialiasedText(boolean on) {
        renderer.setAntialiasedText(on);
    }
}
