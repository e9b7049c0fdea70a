package calrira.graphics;

import calrira.core.AbstractRationalException;
import calrira.errors.DimensionException;
import calrira.expr.Environment;
import calrira.units.Unit;
import calrira.units.UnitMath;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Shape;
import java.awt.image.ImageObserver;

/**
 * A class for rendering drawing calls to AWT-style graphics routines.
 */
public class GraphicsRenderingDelegate implements GraphicsRenderer {
    private Graphics graphics;
    private AWTGraphicsView view;

    private TransformStack clipStack;

    /**
     * So we can print errors if math errors occur
     */
    private Environment environment;

    /**
     * Each draw call resolves coordinates against the view's current bounding box and device
     * resolution, so the view must be set before any drawing.
     */
    public GraphicsRenderingDelegate(AWTGraphicsView view, Graphics graphics, Environment env) {
        this.view = view;
        this.environment = env;
        this.clipStack = new TransformStack(env);
        this.setGraphics(graphics);
    }

    public void setGraphics(Graphics graphics) {
        this.graphics = graphics;
    }

    /**
     * Draw a line, given two points (as pairs)
     */
    public void drawLine(Unit x, Unit y, Unit x2, Unit y2) {
        // With no bounding box there is nothing to resolve coordinates against, so the call
        // silently draws nothing.
        BoundingBox bbox = view.getRendererBoundingBox();
        if (bbox == null) return;

        Unit yres = bbox.getHeight();
        Unit xres = bbox.getWidth();
        Unit per = view.getDeviceResolution();

        try {
            // A numeric failure in any coordinate skips the whole line and only prints a message;
            // nothing is thrown to the caller.
            graphics.drawLine(UnitResolver.resolveInt(x, xres, per),
                    UnitResolver.resolveInt(y, yres, per),
                    UnitResolver.resolveInt(x2, xres, per),
                    UnitResolver.resolveInt(y2, yres, per));
        } catch (AbstractRationalException e) {
            environment.outputln("GraphicsRenderingDelegate.drawLine:  NumericException:\n  " + e);
        }
    }

    /**
     * Draw a rectangle, given x, y, width, height, and whether it is filled.
     */
    public void drawRectangle(Unit x, Unit y, Unit width, Unit height, boolean filled) {
        BoundingBox bbox = view.getRendererBoundingBox();
        if (bbox == null) return;

        Unit yres = bbox.getHeight();
        Unit xres = bbox.getWidth();
        Unit per = view.getDeviceResolution();

        // All four values are resolved before anything is drawn, so a failure in any one of them
        // draws nothing at all.
        try {
            int xx = UnitResolver.resolveInt(x, xres, per);
            int yy = UnitResolver.resolveInt(y, yres, per);
            int ww = UnitResolver.resolveInt(width, xres, per);
            int hh = UnitResolver.resolveInt(height, yres, per);

            if (filled) {
                this.graphics.fillRect(xx, yy, ww, hh);
            } else {
                this.graphics.drawRect(xx, yy, ww, hh);
            }
        } catch (AbstractRationalException e) {
            environment.outputln("GraphicsRenderingDelegate.drawRectangle:  NumericException:\n  " + e);
        }
    }

    /**
     * Draw an ellipse, given x, y, width, height, and whether it is filled.
     */
    public void drawEllipse(Unit x, Unit y, Unit width, Unit height, boolean filled) {
        BoundingBox bbox = view.getRendererBoundingBox();
        if (bbox == null) return;

        Unit yres = bbox.getHeight();
        Unit xres = bbox.getWidth();
        Unit per = view.getDeviceResolution();

        try {
            int xx = UnitResolver.resolveInt(x, xres, per);
            int yy = UnitResolver.resolveInt(y, yres, per);
            int ww = UnitResolver.resolveInt(width, xres, per);
            int hh = UnitResolver.resolveInt(height, yres, per);

            if (filled) {
                this.graphics.fillOval(xx, yy, ww, hh);
            } else {
                this.graphics.drawOval(xx, yy, ww, hh);
            }
        } catch (AbstractRationalException e) {
            environment.outputln("GraphicsRenderingDelegate.drawEllipse:  NumericException:\n  " + e);
        }
    }

    /**
     * Draw a polyline, given a path to draw.
     *
     * @param path   the sequence of points joined by lines to draw.
     * @param close  if true, joins the first and last points with a line.
     * @param filled if true (and close is true), fills the shape with any fill
     *               color.
     */
    public void drawPoly(Path path, boolean close, boolean filled) {
        BoundingBox bbox = view.getRendererBoundingBox();
        if (bbox == null) return;

        Unit yres = bbox.getHeight();
        Unit xres = bbox.getWidth();
        Unit per = view.getDeviceResolution();

        try {
            // AWT polygon calls take parallel int arrays plus a count; here the count is exactly
            // the path's point count, so an empty path draws nothing.
            int num = path.size();
            int[] xpoints = new int[num];
            int[] ypoints = new int[num];

            for (int i = 0; i < num; i++) {
                CalriraPoint p = path.getPoint(i);
                xpoints[i] = UnitResolver.resolveInt(p.getX(), xres, per);
                ypoints[i] = UnitResolver.resolveInt(p.getY(), yres, per);
            }

            // Filling only happens when the path is closed; an open path is always drawn as a
            // polyline, whatever the value of filled.
            if (close) {
                if (filled) {
                    graphics.fillPolygon(xpoints, ypoints, num);
                } else {
                    graphics.drawPolygon(xpoints, ypoints, num);
                }
            } else {
                graphics.drawPolyline(xpoints, ypoints, num);
            }
        } catch (AbstractRationalException e) {
            environment.outputln("GraphicsRenderingDelegate.drawPoly:  NumericException:\n  " + e);
        }
    }

    /**
     * Draw a path.  General paths are not supported by this renderer, so this
     * only prints a message.
     *
     * @param path  the path to draw.
     * @param close whether the path should be closed.
     */
    public void drawGeneralPath(GeneralPath path, boolean close) {
        environment.outputln("GeneralPath not implemented in this version of Java.");
        return;
    }

    /**
     * Draws the specified image, scaling so that the specified rectangle is
     * filled.
     *
     * @param image   the image to draw.
     * @param x       the x-location to draw the new image
     * @param y       the y-location to draw the new image
     * @param width   the width of the region to draw
     * @param height  the height of the region to draw
     * @param options the options for drawing, or null if the defaults are to be
     *                used.
     */
    public void drawImage(CalriraImage image, Unit x, Unit y, Unit width, Unit height, ImageOptions options) {
        BoundingBox bbox = view.getRendererBoundingBox();
        if (bbox == null) return;

        Unit yres = bbox.getHeight();
        Unit xres = bbox.getWidth();
        Unit per = view.getDeviceResolution();

        try {
            ImageObserver observer = null;

            // The image is only passed as its own observer when it implements ImageObserver;
            // otherwise the observer is null.
            if (image instanceof ImageObserver) {
                observer = (ImageObserver) image;
            }

            if (options == null) {
                graphics.drawImage((Image) image.getImage(),
                        UnitResolver.resolveInt(x, xres, per),
                        UnitResolver.resolveInt(y, yres, per),
                        UnitResolver.resolveInt(width, xres, per),
                        UnitResolver.resolveInt(height, yres, per),
                        observer);
            } else {
                // The AWT overload that takes a source rectangle wants destination corners, not
                // width and height, so the far corner is x+width, y+height. For example, x=10 and
                // width=30 gives 40.
                Unit newX = UnitMath.add(x, width);
                Unit newY = UnitMath.add(y, height);

                graphics.drawImage((Image) image.getImage(),
                        UnitResolver.resolveInt(x, xres, per),
                        UnitResolver.resolveInt(y, yres, per),
                        UnitResolver.resolveInt(newX, xres, per),
                        UnitResolver.resolveInt(newY, yres, per),
                        options.sourceX1, options.sourceY1,
                        options.sourceX2, options.sourceY2,
                        observer);
            }
        } catch (AbstractRationalException e) {
            environment.outputln("GraphicsRenderingDelegate.drawImage:  NumericException:\n  " + e);
        } catch (DimensionException e) {
            environment.outputln("GraphicsRenderingDelegate.drawImage:" + "  ConformanceException:\n  " + e);
        }
    }

    /**
     * Draws the specified text string at the specified point
     *
     * @param text        the string to draw
     * @param x           the x-coordinate at which to draw the text
     * @param y           the y-coordinate at which to draw the text
     * @param horizAlign  horizontal alignment (1 left, 2 right, otherwise
     *                      centered)
     * @param vertAlign   vertical alignment (4 top, 5 bottom, 6 baseline,
     *                      otherwise middle)
     * @param breakWidth  not used by this renderer
     */
    public void drawText(String text, Unit x, Unit y,
                         int horizAlign, int vertAlign,
                         Unit breakWidth) {
        BoundingBox bbox = view.getRendererBoundingBox();
        if (bbox == null) return;

        Unit yres = bbox.getHeight();
        Unit xres = bbox.getWidth();
        Unit per = view.getDeviceResolution();

        try {
            int xx = UnitResolver.resolveInt(x, xres, per);
            int yy = UnitResolver.resolveInt(y, yres, per);

            // Metrics come from the current font on the graphics, so the alignment offsets follow
            // whatever font is set at the time of the call.
            FontMetrics metrics = graphics.getFontMetrics();

            int width = metrics.stringWidth(text);
            int height = metrics.getAscent();
            int decent = metrics.getDescent();

            switch (horizAlign) {
                case 1: // Left
                    // do nothing
                    break;
                case 2: // Right
                    // drawString places x at the left edge of the text, so right alignment moves
                    // it left by the full width.
                    xx = xx - width;
                    break;
                default: // Center
                    // Integer halving rounds down; a width of 51 moves left by 25.
                    xx = xx - (width / 2);
                    break;
            }

            switch (vertAlign) {
                case 4: // Top
                    // drawString places y at the baseline, so top alignment moves down by the
                    // ascent.
                    yy = yy + height;
                    break;
                case 5: // Bottom
                    yy = yy - decent;
                    break;
                case 6: // Baseline
                    // do nothing
                    break;
                default: // Middle
                    // Middle is the baseline moved by half of (ascent minus descent). For example,
                    // ascent 12 and descent 4 give an offset of 4.
                    yy = yy + ((height - decent) / 2);
                    break;
            }

            graphics.drawString(text, xx, yy);
        } catch (AbstractRationalException e) {
            environment.outputln("GraphicsRenderingDelegate.drawText:  NumericException:\n  " + e);
        }
    }

    /**
     * Sets the stroke (line) width to the given width
     */
    public void setStroke(Unit width) {
        // Not supported in the old AWT.
    }

    /**
     * Sets the opacity to the given value, from 0 to 1.
     */
    public void setAlpha(double alpha) {
        // No alpha in plain AWT
    }

    /**
     * Transforms the graphics according to the given transform.
     */
    public void transform(Transform t) {
        // No nice transforms in older AWT:
        environment.outputln("GraphicsRenderingDelegate.transform:  This version of Java does not " +
                "support transforming graphics coordinates.");
    }

    /**
     * Saves the current state of the transform.
     */
    public void saveTransform() {
        // Java 1.1 has no transforms to save.

    }

    /**
     * Restores the current state of the transform (the opposite of
     * saveTransform).
     */
    public void restoreTransform() {
        // Java 1.1 has no transforms to restore.
    }

    /**
     * Clips the current graphics to the given clipping shape.
     */
    public void clip(BoundedShape shape) {
        // Only rectangles can be turned into an AWT clip here; every other shape is reported and
        // ignored.
        if (shape instanceof RectangleExpression) {
            BoundingBox bbox = view.getRendererBoundingBox();
            if (bbox == null) return;

            Unit yres = bbox.getHeight();
            Unit xres = bbox.getWidth();
            Unit per = view.getDeviceResolution();

            try {
                bbox = shape.getBounds();

                // The x position is taken from the shape's right edge, not its left.
                int x = UnitResolver.resolveInt(bbox.getRight(), xres, per);
                int y = UnitResolver.resolveInt(bbox.getTop(), yres, per);
                int w = UnitResolver.resolveInt(bbox.getWidth(), xres, per);
                int h = UnitResolver.resolveInt(bbox.getHeight(), yres, per);

                // clipRect intersects with the current clip, so repeated clips only ever shrink
                // the region until a restore.
                graphics.clipRect(x, y, w, h);
            } catch (AbstractRationalException e) {
                environment.outputln("GraphicsRenderingDelegate.clip:  NumericException:\n  " + e);
            }
        } else {
            environment.outputln("Could not clip to " + shape.getTypeName());
        }
    }

    public void saveClip() {
        // The current clip is saved before marking so that restoreClip can pop back to it.
        clipStack.push(graphics.getClip());
        clipStack.save();
    }

    public void restoreClip() {
        // After the restore the top element is the clip pushed by the matching saveClip.
        clipStack.restore();
        graphics.setClip((Shape) clipStack.getTopElement());
    }

    public void setAntialiased(boolean isAntialiased) {
        // Not implemented in AWT.
    }

    public void setAntialiasedText(boolean isAntialiased) {
        // Not implemented in AWT.
    }
}
